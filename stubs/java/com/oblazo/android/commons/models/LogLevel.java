/* Stand-in for the vendor SDK (stubs/): written from the plugin's calls, not the vendor's code. */
package com.oblazo.android.commons.models;

public enum LogLevel { DEBUG, INFO, WARNING, ERROR }
