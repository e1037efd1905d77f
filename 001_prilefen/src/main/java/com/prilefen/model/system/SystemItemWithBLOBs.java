/*
 * Declares an empty Serializable class that holds no fields and no methods.
 */
package com.prilefen.model.system;

import java.io.Serializable;

public class SystemItemWithBLOBs implements Serializable {}
