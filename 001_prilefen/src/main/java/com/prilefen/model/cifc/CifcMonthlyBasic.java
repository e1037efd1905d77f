/*
 * Declares an empty Serializable class with no fields or methods of its own.
 */
package com.prilefen.model.cifc;

import java.io.Serializable;

public class CifcMonthlyBasic implements Serializable {}
