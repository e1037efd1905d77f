package com.prilefen.model.system;

import java.io.Serializable;

public class SystemBank implements Serializable {}
