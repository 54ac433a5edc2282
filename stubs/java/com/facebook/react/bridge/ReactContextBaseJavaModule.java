// Stand-in for the React Native bridge (cannot run on the JVM): a native module bound to its context.
package com.facebook.react.bridge;

public abstract class ReactContextBaseJavaModule {
    private final ReactApplicationContext reactContext;

    public ReactContextBaseJavaModule(ReactApplicationContext reactContext) { this.reactContext = reactContext; }

    public abstract String getName();
    public final ReactApplicationContext getReactApplicationContext() { return reactContext; }
}
