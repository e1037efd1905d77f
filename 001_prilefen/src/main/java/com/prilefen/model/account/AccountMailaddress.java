/*
 * Serializable type with no fields or methods; it carries no data.
 */
package com.prilefen.model.account;

import java.io.Serializable;

public class AccountMailaddress implements Serializable {}
