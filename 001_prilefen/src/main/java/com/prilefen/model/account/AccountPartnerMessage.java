/*
 * Empty Serializable type without fields, methods or logic.
 */
package com.prilefen.model.account;

import java.io.Serializable;

public class AccountPartnerMessage implements Serializable {}
