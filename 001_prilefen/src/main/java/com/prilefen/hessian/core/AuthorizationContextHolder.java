package com.prilefen.hessian.core;

public class AuthorizationContextHolder {
    private static ThreadLocal<Authorization> contextHolder = new ThreadLocal<Authorization>();
    
    public static void putContext(Authorization authorization){
        contextHolder.set(authorization);
    }
    
    public static Authorization getContext(){
        if (contextHolder.get() == null){
            return null;
        }
        return contextHolder.get();
    }
}
