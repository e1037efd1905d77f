package com.prilefen.model.account;

import java.io.Serializable;

public class AccountTrade implements Serializable {}
