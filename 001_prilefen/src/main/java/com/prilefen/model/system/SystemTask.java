/*
 * An empty Serializable class: nothing but the Serializable marker is declared.
 */
package com.prilefen.model.system;

import java.io.Serializable;

public class SystemTask implements Serializable {}
