package com.prilefen.model.system;

import java.io.Serializable;

public class SystemLog implements Serializable {}
