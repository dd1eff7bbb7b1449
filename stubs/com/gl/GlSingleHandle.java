// Stands in for the vendor's native device SDK: single sensor devices (PM2.5, CO/gas) and their own linkages.
package com.gl;

import java.util.ArrayList;
import java.util.function.Consumer;

public class GlSingleHandle {
    private final Home home;

    GlSingleHandle(Home home) {
        this.home = home;
    }

    private void answer(Consumer<GlSingleHandleObserver> c) {
        home.post(() -> {
            if (home.singleObs != null) {
                c.accept(home.singleObs);
            }
        });
    }

    public void init(GlSingleHandleObserver observer) {
        home.singleObs = observer;
    }

    /** Asks the sensor for fresh readings; getSingleCogasStateInfo then returns them. */
    public void checkSingleCogasStateInfo(int devId) {
        if (home.dev(devId) != null) {
            answer(o -> o.onSingleCheckCogasResponse(devId));
        }
    }

    public GlSingleCogasStateInfo getSingleCogasStateInfo(int devId) {
        Home.Dev d = home.dev(devId);
        return d == null ? null : new GlSingleCogasStateInfo((short) d.co, (byte) d.gas, (byte) d.battery);
    }

    public void checkSinglePm25StateInfo(int devId) {
        if (home.dev(devId) != null) {
            answer(o -> o.onSingleCheckPm25Response(devId));
        }
    }

    public GlSinglePm25StateInfo getSinglePm25StateInfo(int devId) {
        Home.Dev d = home.dev(devId);
        return d == null ? null : new GlSinglePm25StateInfo((short) d.pm01, (short) d.pm25, (short) d.pm10);
    }

    /** Action 0 reads the display time and alarm level, 1 sets the display time, 2 the alarm level. */
    public void singlePm25Parameter(int devId, byte action, byte value) {
        Home.Dev d = home.dev(devId);
        if (d == null) {
            return;
        }
        if (action == 1) {
            d.pm25Time = value;
        } else if (action == 2) {
            d.pm25Alarm = value;
        }
        answer(o -> o.onSinglePm25ParameterResponse(devId, action, true, d.pm25Time, d.pm25Alarm));
    }

    public void singleNewLinkageGet(int devId) {
        Home.Dev d = home.dev(devId);
        ArrayList<GlNewLinkageInfo> l = d == null ? new ArrayList<GlNewLinkageInfo>() : new ArrayList<>(d.singleLinks);
        answer(o -> o.onSingleNewLinkageGetResponse(devId, l));
    }

    public void singleNewLinkageSet(int devId, GlNormalAction act, GlNewLinkageInfo info) {
        Home.Dev d = home.dev(devId);
        if (d != null) {
            // The sensor keeps one linkage of its own: the app only changes it, the first change sets it.
            byte id = GlMacroHandle.setLink(d, d.singleLinks, act == GlNormalAction.CHANGE && d.singleLinks.isEmpty()
                    ? GlNormalAction.ADD : act, info, "s");
            answer(o -> o.onSingleNewLinkageSetResponse(devId, id, id != 0, act));
        }
    }

    private ArrayList<GlMacroActionInfo> actions(Home.Dev d, byte linkId, byte triggerId) {
        return d == null ? new ArrayList<GlMacroActionInfo>() : Home.list(d.linkActions, "s" + linkId + "/" + triggerId);
    }

    private void ack(int devId, byte linkId, byte triggerId, boolean ok, GlNormalAction act) {
        answer(o -> o.onSingleNewLinkageActionSetResponse(devId, linkId, triggerId, ok, act));
    }

    public void singleNewLinkageActionGet(int devId, byte linkId, byte triggerId) {
        ArrayList<GlMacroActionInfo> l = new ArrayList<>(actions(home.dev(devId), linkId, triggerId));
        answer(o -> o.onSingleNewLinkageActionGetResponse(devId, linkId, triggerId, l));
    }

    public void singleNewLinkageActionAdd(int devId, byte linkId, byte triggerId, GlMacroActionRoomInfo info) {
        Home.Dev d = home.dev(devId);
        boolean ok = d != null && GlMacroHandle.link(d.singleLinks, linkId) != null;
        if (ok) {
            GlMacroHandle.newAction(actions(d, linkId, triggerId), info);
        }
        ack(devId, linkId, triggerId, ok, GlNormalAction.ADD);
    }

    public void singleNewLinkageActionEdit(int devId, byte linkId, byte triggerId, GlMacroActionInfo info) {
        GlMacroActionInfo a = GlMacroHandle.action(actions(home.dev(devId), linkId, triggerId), info.mActionId);
        if (a != null) {
            a.mActionDelay = info.mActionDelay;
            a.mActionName = info.mActionName;
        }
        ack(devId, linkId, triggerId, a != null, GlNormalAction.CHANGE);
    }

    public void singleNewLinkageActionDel(int devId, byte linkId, byte triggerId, byte actionId) {
        ArrayList<GlMacroActionInfo> l = actions(home.dev(devId), linkId, triggerId);
        ack(devId, linkId, triggerId, l.remove(GlMacroHandle.action(l, actionId)), GlNormalAction.DELETE);
    }

    public void singleNewLinkageActionMove(int devId, byte linkId, byte triggerId, byte actionId, byte beforeId) {
        ArrayList<GlMacroActionInfo> l = actions(home.dev(devId), linkId, triggerId);
        boolean ok = Home.move(l, GlMacroHandle.action(l, actionId), GlMacroHandle.action(l, beforeId));
        answer(o -> o.onSingleNewLinkageActionMoveResponse(devId, linkId, triggerId, actionId, ok));
    }
}
