/*
 * Declares an empty Serializable class that holds no data and no behavior.
 */
package com.prilefen.model.cifc;

import java.io.Serializable;

public class CifcDaily implements Serializable {}
