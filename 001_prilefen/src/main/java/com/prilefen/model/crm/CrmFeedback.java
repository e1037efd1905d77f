/*
 * An empty Serializable class: no fields, no constructors, no methods declared.
 */
package com.prilefen.model.crm;

import java.io.Serializable;

public class CrmFeedback implements Serializable {}
