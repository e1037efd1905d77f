/*
 * An empty Serializable class; nothing beyond the marker interface is declared.
 */
package com.prilefen.model.cifc;

import java.io.Serializable;

public class CifcDailyBasic implements Serializable {}
