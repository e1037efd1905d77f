/*
 * Serializable type with an empty body; instances hold no state.
 */
package com.prilefen.model.account;

import java.io.Serializable;

public class AccountPartnerOrder implements Serializable {}
