/*
 * Declares an empty Serializable class that carries no state or behavior.
 */
package com.prilefen.model.selfitem;

import java.io.Serializable;

public class SelfitemShowcontent implements Serializable {}
