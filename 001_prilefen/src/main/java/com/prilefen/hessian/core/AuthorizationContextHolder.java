/*
 * Holds the current thread's Authorization in a static ThreadLocal; getContext returns null on a
 * thread until putContext has stored a value there.
 */
package com.prilefen.hessian.core;

public class AuthorizationContextHolder {
    private static ThreadLocal<Authorization> contextHolder = new ThreadLocal<Authorization>();
    
    public static void putContext(Authorization authorization){
        contextHolder.set(authorization);
    }
    
    public static Authorization getContext(){
        return contextHolder.get();
    }
}
