// Stand-in for Crashlytics (not served by Maven Central): a kit handed to Fabric.with, reporting
// nothing.
package com.crashlytics.android;

public class Crashlytics {
}
