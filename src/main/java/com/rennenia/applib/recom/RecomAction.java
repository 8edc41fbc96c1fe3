/*
 * A plain holder for one pending action: two int codes and a package name, matching the
 * PendingActions columns Method, Action and Package.
 */
package com.rennenia.applib.recom;

/**
 * One user action on a recommended app, kept until it is reported.
 */
public class RecomAction {

    public int method;
    public int action;
    public String packageName;

    public RecomAction(int method, int action, String packageName) {
        this.method = method;
        this.action = action;
        this.packageName = packageName;
    }
}
