/*
 * Serializable type without members; an instance carries no data.
 */
package com.prilefen.model.account;

import java.io.Serializable;

public class AccountScore implements Serializable {}
