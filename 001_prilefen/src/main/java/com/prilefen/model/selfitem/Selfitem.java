package com.prilefen.model.selfitem;

import java.io.Serializable;

public class Selfitem implements Serializable {}
