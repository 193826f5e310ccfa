/* Stand-in for the vendor SDK (stubs/): written from the plugin's calls, not the vendor's code. */
package com.oblazo.android.inapp;

public class InAppConstants {
    /**
     * Appended to every in-app page: a tap on an element with a data-action attribute (the
     * action's JSON) is reported to the app through InAppOblazoInterface.onClick.
     */
    public static final String SCRIPT = "<script>document.addEventListener('click',function(e){"
            + "var t=e.target.closest('[data-action]');if(t){InAppOblazoInterface.onClick("
            + "JSON.stringify({action:t.getAttribute('data-action')}));}});</script>";
}
