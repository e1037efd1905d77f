package com.prilefen.model.account;

import java.io.Serializable;

public class AccountIndependentAuthentication implements Serializable {}
