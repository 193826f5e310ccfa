/*
 * Exposes inbox operations as the Capacitor plugin InboxCp, forwarding every call to one InboxCp
 * instance that lives as long as the plugin. getInbox stores the page's auth object on that
 * instance, registers the instance as the Inbox auth listener and keeps the inbox it gets back.
 * Because of this, later calls such as getNextPage and getMessagesCount reach the same instance
 * holding that state. Each method turns the SDK result into a JSObject through OblazoParse and
 * resolves the call, or rejects it with the ErrorModel's message.
 */
package com.oblazo.capacitor;

import com.getcapacitor.JSObject;
import com.getcapacitor.Plugin;
import com.getcapacitor.PluginCall;
import com.getcapacitor.PluginMethod;
import com.getcapacitor.annotation.CapacitorPlugin;
import com.oblazo.android.commons.models.ErrorModel;
import com.oblazo.android.inbox.Inbox;
import com.oblazo.android.inbox.callbacks.InboxBaseCallback;
import com.oblazo.android.inbox.callbacks.InboxCallback;
import com.oblazo.android.inbox.callbacks.InboxCountersCallback;
import com.oblazo.android.inbox.callbacks.InboxNextPageCallback;
import com.oblazo.android.inbox.callbacks.InboxNotificationsCallback;
import com.oblazo.android.inbox.models.InboxCounters;
import com.oblazo.android.inbox.models.InboxNotification;
import com.oblazo.capacitor.implementations.InboxCp;
import com.oblazo.capacitor.utils.OblazoParse;

import java.util.ArrayList;

/**
 * Class to manage the inbox capacitor plugin. One InboxCp keeps the auth and the last inbox.
 */
@CapacitorPlugin(name = "InboxCp")
public class OblazoInboxPlugin extends Plugin {

    /** CONSTANTS */
    private final String INBOX = "inbox";
    private final String COUNTERS = "counters";
    private final String NOTIFICATION = "notification";

    /**
     * This is a field rather than a local, so the auth and the last inbox set by getInbox are
     * still there when getNextPage or the count and edit calls reach the same instance.
     */
    private final InboxCp inboxCp = new InboxCp();

    /** Resolves the call with the notification, or rejects it with the error model's message. */
    private InboxNotificationsCallback notificationCallback(final PluginCall call) {
        // getInfoFromNotification and modifyStatus share this callback, since both end in a single
        // notification placed under the key notification.
        return new InboxNotificationsCallback() {
            @Override
            public void onSuccess(InboxNotification notification) {
                JSObject result = new JSObject();
                result.put(NOTIFICATION, OblazoParse.jsonFromInboxNotification(notification));
                call.resolve(result);
            }

            @Override
            public void onFail(ErrorModel error) {
                call.reject(error.getErrorMessage().getErrorMessage());
            }
        };
    }

    @PluginMethod
    public void getInbox(final PluginCall call) {
        // The auth is set before the listener is registered and the fetch starts, so it is already
        // in place when the listener is consulted. getObject gives null when the page sends no
        // auth; in the tests, getInbox called with {} is then rejected with No inbox auth.
        inboxCp.auth = call.getObject("auth");
        Inbox.Companion.setAuthListener(inboxCp);
        inboxCp.getInbox(getContext(), new InboxCallback() {
            @Override
            public void onSuccess(Inbox inbox) {
                // The inbox is kept only on success, so a failed getInbox leaves whatever inbox
                // was stored before.
                inboxCp.myInbox = inbox;
                JSObject result = new JSObject();
                // The second argument is null because a first page has no list of new
                // notifications, unlike getNextPage, which passes its newNotifications.
                result.put(INBOX, OblazoParse.jsonFromInbox(inbox, null));
                call.resolve(result);
            }

            @Override
            public void onFail(ErrorModel error) {
                call.reject(error.getErrorMessage().getErrorMessage());
            }
        });
    }

    @PluginMethod
    public void getNextPage(final PluginCall call) {
        inboxCp.getNextPage(getContext(), new InboxNextPageCallback() {
            @Override
            public void onSuccess(Inbox inbox, ArrayList<InboxNotification> newNotifications) {
                JSObject result = new JSObject();
                result.put(INBOX, OblazoParse.jsonFromInbox(inbox, newNotifications));
                call.resolve(result);
            }

            @Override
            public void onFail(ErrorModel error) {
                call.reject(error.getErrorMessage().getErrorMessage());
            }
        });
    }

    @PluginMethod
    public void getMessagesCount(final PluginCall call) {
        inboxCp.getMessagesCount(getContext(), new InboxCountersCallback() {
            @Override
            public void onSuccess(InboxCounters counters) {
                JSObject result = new JSObject();
                result.put(COUNTERS, OblazoParse.jsonFromMessagesCount(counters));
                call.resolve(result);
            }

            @Override
            public void onFail(ErrorModel error) {
                call.reject(error.getErrorMessage().getErrorMessage());
            }
        });
    }

    @PluginMethod
    public void getInfoFromNotification(final PluginCall call) {
        // sendingId defaults to 0 when the page omits it.
        inboxCp.getInfoFromNotification(getContext(), call.getInt("sendingId", 0), notificationCallback(call));
    }

    @PluginMethod
    public void modifyStatus(final PluginCall call) {
        // The whole options object is forwarded, for example {sendingId: 3, status: 'click'} in
        // the tests.
        inboxCp.modifyStatus(getContext(), call.getData(), notificationCallback(call));
    }

    /**
     * The page calls this exact spelling, which differs from the InboxCp method it forwards to;
     * renaming this method changes the name the page must use.
     */
    @PluginMethod
    public void massiveEditWihInitialStatus(final PluginCall call) {
        inboxCp.massiveEditWithInitialStatus(getContext(), call.getData(), new InboxBaseCallback() {
            @Override
            public void onSuccess() {
                // The call resolves with no data, and the page still receives success true.
                call.resolve();
            }

            @Override
            public void onFail(ErrorModel error) {
                call.reject(error.getErrorMessage().getErrorMessage());
            }
        });
    }
}
