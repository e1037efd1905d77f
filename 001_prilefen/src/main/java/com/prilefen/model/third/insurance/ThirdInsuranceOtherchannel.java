/*
 * An empty Serializable class with nothing declared beyond the marker interface.
 */
package com.prilefen.model.third.insurance;

import java.io.Serializable;

public class ThirdInsuranceOtherchannel implements Serializable {}
