// Stands in for the vendor's native device SDK: scenes (macros), global scenes and linkages of a host.
package com.gl;

import java.util.ArrayList;
import java.util.function.Consumer;

public class GlMacroHandle {
    private final Home home;

    GlMacroHandle(Home home) {
        this.home = home;
    }

    private void answer(Consumer<GlMacroHandleObserver> c) {
        home.post(() -> {
            if (home.macroObs != null) {
                c.accept(home.macroObs);
            }
        });
    }

    public void macroInit(GlMacroHandleObserver observer) {
        home.macroObs = observer;
    }

    private static byte nextId(ArrayList<?> items, java.util.function.ToIntFunction<Object> id) {
        int n = 1;
        for (Object o : items) {
            n = Math.max(n, id.applyAsInt(o) + 1);
        }
        return (byte) n;
    }

    private static GlMacroInfo macro(Home.Dev d, byte id) {
        for (GlMacroInfo m : d.macros) {
            if (m.mMacroId == id) {
                return m;
            }
        }
        return null;
    }

    static GlMacroActionInfo action(ArrayList<GlMacroActionInfo> l, byte id) {
        for (GlMacroActionInfo a : l) {
            if (a.mActionId == id) {
                return a;
            }
        }
        return null;
    }

    static GlMacroActionInfo newAction(ArrayList<GlMacroActionInfo> l, GlMacroActionRoomInfo info) {
        GlMacroActionInfo a = new GlMacroActionInfo(nextId(l, o -> ((GlMacroActionInfo) o).mActionId), info.mDelay, info.mName, info);
        l.add(a);
        return a;
    }

    /** Carries out one action of a scene on the home: a switch, a curtain or a plug. */
    static void run(Home home, GlMacroActionRoomInfo a) {
        if (a == null || a.mButtonInfo == null) {
            return;
        }
        Home.Dev host = a.mRoomInfo == null ? null : home.dev(a.mRoomInfo.mHostDevMd5);
        switch (a.mButtonInfo.mRoomButtonType) {
            case FEEDBACK_SWITCH:
                if (host != null && a.mFb1Info != null) {
                    GlSlaveHandle.control(home, host.info.mDevId, a.mButtonInfo.mRoomButtonSlaveId, a.mFb1Info);
                }
                break;
            case FEEDBACK_CURTAIN:
                Home.Slave s = host == null ? null : home.slave(host.info.mDevId, a.mButtonInfo.mRoomButtonSlaveId);
                if (s != null) {
                    s.curtain = a.mCurtain;
                }
                break;
            case WIFI_PLUG:
                Home.Dev plug = home.dev(a.mButtonInfo.mRoomButtonDevMd5);
                if (plug != null && a.mPlugState != null) {
                    GlPlugHandle.apply(home, plug, a.mPlugState, "scene");
                }
                break;
            default:
                break;
        }
    }

    // --- Scenes of a host ---

    public void macroListGet(int devId) {
        Home.Dev d = home.dev(devId);
        ArrayList<GlMacroInfo> l = d == null ? new ArrayList<GlMacroInfo>() : new ArrayList<>(d.macros);
        answer(o -> o.onMacroListGetResponse(devId, l));
    }

    private void macroAck(int devId, GlNormalAction act, boolean ok, byte id) {
        GlMacroActAckInfo ack = new GlMacroActAckInfo(act, ok ? GlMacroAckState.OK : GlMacroAckState.ERR, id);
        answer(o -> o.onMacroActResponse(devId, ack));
    }

    public void macroAdd(int devId, GlMacroInfo info) {
        Home.Dev d = home.dev(devId);
        if (d == null) {
            return;
        }
        if (d.macros.size() >= 64) {
            GlMacroActAckInfo ack = new GlMacroActAckInfo(GlNormalAction.ADD, GlMacroAckState.RUNNING_OR_FULL, (byte) 0);
            answer(o -> o.onMacroActResponse(devId, ack));
            return;
        }
        info.mMacroId = nextId(d.macros, o -> ((GlMacroInfo) o).mMacroId);
        d.macros.add(info);
        d.macroActions.put(info.mMacroId, new ArrayList<GlMacroActionInfo>());
        macroAck(devId, GlNormalAction.ADD, true, info.mMacroId);
    }

    public void macroChange(int devId, GlMacroInfo info) {
        Home.Dev d = home.dev(devId);
        GlMacroInfo old = d == null ? null : macro(d, info.mMacroId);
        if (old != null) {
            d.macros.set(d.macros.indexOf(old), info);
        }
        macroAck(devId, GlNormalAction.CHANGE, old != null, info.mMacroId);
    }

    public void macroDel(int devId, byte macroId) {
        Home.Dev d = home.dev(devId);
        GlMacroInfo old = d == null ? null : macro(d, macroId);
        if (old != null) {
            d.macros.remove(old);
            d.macroActions.remove(macroId);
        }
        macroAck(devId, GlNormalAction.DELETE, old != null, macroId);
    }

    /** Runs the scene's actions on the home. */
    public void macroStart(int devId, byte macroId) {
        Home.Dev d = home.dev(devId);
        GlMacroInfo m = d == null ? null : macro(d, macroId);
        if (m != null) {
            for (GlMacroActionInfo a : Home.list(d.macroActions, macroId)) {
                run(home, a.mRoom);
            }
        }
        macroAck(devId, GlNormalAction.START, m != null, macroId);
    }

    /** Puts the scene in front of the one with id {@code beforeId}; 0 puts it last. */
    public void macroMove(int devId, byte macroId, byte beforeId) {
        Home.Dev d = home.dev(devId);
        boolean ok = d != null && Home.move(d.macros, macro(d, macroId), macro(d, beforeId));
        answer(o -> o.onMacroMoveResponse(devId, macroId, ok));
    }

    public void macroActionListGet(int devId, byte macroId) {
        Home.Dev d = home.dev(devId);
        ArrayList<GlMacroActionInfo> l = d == null ? new ArrayList<GlMacroActionInfo>() : new ArrayList<>(Home.list(d.macroActions, macroId));
        answer(o -> o.onMacroActionListGetResponse(devId, macroId, l));
    }

    private void actionAck(int devId, byte macroId, GlNormalAction act, boolean ok) {
        GlMacroActionActAckInfo ack = new GlMacroActionActAckInfo(act, ok ? GlMacroAckState.OK : GlMacroAckState.ERR);
        answer(o -> o.onMacroActionActResponse(devId, macroId, ack));
    }

    public void macroActionAdd(int devId, byte macroId, GlMacroActionRoomInfo info) {
        Home.Dev d = home.dev(devId);
        boolean ok = d != null && macro(d, macroId) != null;
        if (ok) {
            newAction(Home.list(d.macroActions, macroId), info);
        }
        actionAck(devId, macroId, GlNormalAction.ADD, ok);
    }

    public void macroActionChange(int devId, byte macroId, GlMacroActionInfo info) {
        Home.Dev d = home.dev(devId);
        GlMacroActionInfo a = d == null ? null : action(Home.list(d.macroActions, macroId), info.mActionId);
        if (a != null) {
            a.mActionDelay = info.mActionDelay;
            a.mActionName = info.mActionName;
        }
        actionAck(devId, macroId, GlNormalAction.CHANGE, a != null);
    }

    public void macroActionDel(int devId, byte macroId, byte actionId) {
        Home.Dev d = home.dev(devId);
        boolean ok = d != null && Home.list(d.macroActions, macroId).remove(action(Home.list(d.macroActions, macroId), actionId));
        actionAck(devId, macroId, GlNormalAction.DELETE, ok);
    }

    public void macroActionMove(int devId, byte macroId, byte actionId, byte beforeId) {
        Home.Dev d = home.dev(devId);
        ArrayList<GlMacroActionInfo> l = d == null ? new ArrayList<GlMacroActionInfo>() : Home.list(d.macroActions, macroId);
        boolean ok = Home.move(l, action(l, actionId), action(l, beforeId));
        answer(o -> o.onMacroActionMoveResponse(devId, macroId, actionId, ok));
    }

    // --- Linkages of the older kind: kept as the host reports them ---

    private static GlLinkageSimpleInfo linkage(Home.Dev d, byte id) {
        for (GlLinkageSimpleInfo l : d.linkages) {
            if (l.mLinkageId == id) {
                return l;
            }
        }
        return null;
    }

    public void macroGetLinkageList(int devId) {
        Home.Dev d = home.dev(devId);
        ArrayList<GlLinkageSimpleInfo> l = d == null ? new ArrayList<GlLinkageSimpleInfo>() : new ArrayList<>(d.linkages);
        answer(o -> o.onMacroGetLinkageListResponse(devId, l));
    }

    public void macroLinkageChangeAttr(int devId, GlLinkageInfo info) {
        Home.Dev d = home.dev(devId);
        GlLinkageSimpleInfo l = d == null ? null : linkage(d, info.mLinkageId);
        if (l != null) {
            l.mLinkageOnOff = info.mLinkageOnOff;
            l.mLinkageName = info.mLinkageName;
            l.mLinkagePush = info.mLinkagePush;
        }
        GlLinkageActAckInfo ack = new GlLinkageActAckInfo(GlNormalAction.CHANGE, l != null ? GlMacroAckState.OK : GlMacroAckState.ERR);
        answer(o -> o.onMacroLinkageActResponse(devId, ack));
    }

    public void macroLinkageDel(int devId, byte linkId) {
        Home.Dev d = home.dev(devId);
        boolean ok = d != null && d.linkages.remove(linkage(d, linkId));
        GlLinkageActAckInfo ack = new GlLinkageActAckInfo(GlNormalAction.DELETE, ok ? GlMacroAckState.OK : GlMacroAckState.ERR);
        answer(o -> o.onMacroLinkageActResponse(devId, ack));
    }

    public void macroLinkageMove(int devId, byte linkId, byte beforeId) {
        Home.Dev d = home.dev(devId);
        boolean ok = d != null && Home.move(d.linkages, linkage(d, linkId), linkage(d, beforeId));
        answer(o -> o.onMacroLinkageMoveResponse(devId, linkId, ok));
    }

    // --- Linkages: a linkage, its two triggers and the actions of each trigger ---

    static GlNewLinkageInfo link(ArrayList<GlNewLinkageInfo> l, byte id) {
        for (GlNewLinkageInfo i : l) {
            if (i.mLinkageId == id) {
                return i;
            }
        }
        return null;
    }

    /** Adds, changes or deletes a linkage; the new id comes back in the answer. */
    static byte setLink(Home.Dev d, ArrayList<GlNewLinkageInfo> l, GlNormalAction act, GlNewLinkageInfo info, String prefix) {
        GlNewLinkageInfo old = link(l, info.mLinkageId);
        if (act == GlNormalAction.ADD) {
            info.mLinkageId = nextId(l, o -> ((GlNewLinkageInfo) o).mLinkageId);
            info.mLinkageOrder = (byte) l.size();
            l.add(info);
        } else if (old == null) {
            return 0;
        } else if (act == GlNormalAction.DELETE) {
            l.remove(old);
            if (prefix.isEmpty()) {
                d.triggers.remove(info.mLinkageId);
            }
            d.linkActions.keySet().removeIf(k -> k.startsWith(prefix + info.mLinkageId + "/"));
        } else {
            l.set(l.indexOf(old), info);
        }
        return info.mLinkageId;
    }

    public void macroNewLinkageGet(int devId) {
        Home.Dev d = home.dev(devId);
        ArrayList<GlNewLinkageInfo> l = d == null ? new ArrayList<GlNewLinkageInfo>() : new ArrayList<>(d.newLinks);
        answer(o -> o.onMacroNewLinkageGetResponse(devId, l));
    }

    public void macroNewLinkageSet(int devId, GlNormalAction act, GlNewLinkageInfo info) {
        Home.Dev d = home.dev(devId);
        if (d == null) {
            return;
        }
        byte id = setLink(d, d.newLinks, act, info, "");
        GlMacroAckState s = id != 0 ? GlMacroAckState.OK : GlMacroAckState.ERR;
        answer(o -> o.onMacroNewLinkageSetResponse(devId, id, s, act));
    }

    public void macroNewLinkageMove(int devId, byte linkId, byte beforeId) {
        Home.Dev d = home.dev(devId);
        boolean ok = d != null && Home.move(d.newLinks, link(d.newLinks, linkId), link(d.newLinks, beforeId));
        answer(o -> o.onMacroNewLinkageMoveResponse(devId, linkId, ok));
    }

    /** Answers the linkage's two trigger slots in order (ids 1 and 2); a slot not set has trigger id 0. */
    public void macroNewLinkageTriggerGet(int devId, byte linkId) {
        Home.Dev d = home.dev(devId);
        ArrayList<GlNewLinkageTriggerInfo> l = new ArrayList<>();
        for (byte id = 1; d != null && id <= 2; id++) {
            GlLinkageTriggerCommandInfo none = new GlLinkageTriggerCommandInfo((byte) 0, (byte) 0, (byte) 0, (byte) 0);
            GlNewLinkageTriggerInfo slot = new GlNewLinkageTriggerInfo((byte) 0, GlLinkageTriggerType.RESERVE,
                    GlLinkageTriggerType.RESERVE, none, none, GlLinkageActionType.NORMAL_ACT, (byte) 0);
            for (GlNewLinkageTriggerInfo t : Home.list(d.triggers, linkId)) {
                slot = t.mTriggerId == id ? t : slot;
            }
            l.add(slot);
        }
        answer(o -> o.onMacroNewLinkageTriggerGetResponse(devId, linkId, l));
    }

    public void macroNewLinkageTriggerSet(int devId, byte linkId, GlNormalAction act, GlNewLinkageTriggerInfo info) {
        Home.Dev d = home.dev(devId);
        boolean ok = d != null && link(d.newLinks, linkId) != null;
        if (ok) {
            ArrayList<GlNewLinkageTriggerInfo> l = Home.list(d.triggers, linkId);
            l.removeIf(t -> t.mTriggerId == info.mTriggerId);
            if (act != GlNormalAction.DELETE) {
                l.add(info);
            } else {
                d.linkActions.remove(linkId + "/" + info.mTriggerId);
            }
        }
        answer(o -> o.onMacroNewLinkageTriggerSetResponse(devId, linkId, info.mTriggerId, ok, act));
    }

    public void macroNewLinkageActionGet(int devId, byte linkId, byte triggerId) {
        Home.Dev d = home.dev(devId);
        ArrayList<GlMacroActionInfo> l = d == null ? new ArrayList<GlMacroActionInfo>()
                : new ArrayList<>(Home.list(d.linkActions, linkId + "/" + triggerId));
        answer(o -> o.onMacroNewLinkageActionGetResponse(devId, linkId, triggerId, l));
    }

    private void linkActionAck(int devId, byte linkId, byte triggerId, boolean ok, GlNormalAction act) {
        GlMacroAckState s = ok ? GlMacroAckState.OK : GlMacroAckState.ERR;
        answer(o -> o.onMacroNewLinkageActionSetResponse(devId, linkId, triggerId, s, act));
    }

    public void macroNewLinkageActionAdd(int devId, byte linkId, byte triggerId, GlMacroActionRoomInfo info) {
        Home.Dev d = home.dev(devId);
        boolean ok = d != null && link(d.newLinks, linkId) != null;
        if (ok) {
            newAction(Home.list(d.linkActions, linkId + "/" + triggerId), info);
        }
        linkActionAck(devId, linkId, triggerId, ok, GlNormalAction.ADD);
    }

    public void macroNewLinkageActionEdit(int devId, byte linkId, byte triggerId, GlMacroActionInfo info) {
        Home.Dev d = home.dev(devId);
        GlMacroActionInfo a = d == null ? null : action(Home.list(d.linkActions, linkId + "/" + triggerId), info.mActionId);
        if (a != null) {
            a.mActionDelay = info.mActionDelay;
            a.mActionName = info.mActionName;
        }
        linkActionAck(devId, linkId, triggerId, a != null, GlNormalAction.CHANGE);
    }

    public void macroNewLinkageActionDel(int devId, byte linkId, byte triggerId, byte actionId) {
        Home.Dev d = home.dev(devId);
        ArrayList<GlMacroActionInfo> l = d == null ? new ArrayList<GlMacroActionInfo>() : Home.list(d.linkActions, linkId + "/" + triggerId);
        linkActionAck(devId, linkId, triggerId, l.remove(action(l, actionId)), GlNormalAction.DELETE);
    }

    public void macroNewLinkageActionMove(int devId, byte linkId, byte triggerId, byte actionId, byte beforeId) {
        Home.Dev d = home.dev(devId);
        ArrayList<GlMacroActionInfo> l = d == null ? new ArrayList<GlMacroActionInfo>() : Home.list(d.linkActions, linkId + "/" + triggerId);
        boolean ok = Home.move(l, action(l, actionId), action(l, beforeId));
        answer(o -> o.onMacroNewLinkageActionMoveResponse(devId, linkId, triggerId, actionId, ok));
    }

    // --- Global scenes: six fixed slots whose actions may reach any host ---

    public ArrayList<GlGlobalMacroInfo> globalMacroListGet() {
        return new ArrayList<>(home.globalMacros);
    }

    public ArrayList<GlGlobalMacroActionInfo> globalMacroActionListGet(byte macroId) {
        return new ArrayList<>(Home.list(home.globalActions, macroId));
    }

    public void globalMacroActionListCheck(byte macroId) {
        answer(o -> o.onGlobalMacroActionListUpdate(macroId));
    }

    private void globalActionAck(GlNormalAction act, boolean ok) {
        GlGlobalMacroActionAckInfo ack = new GlGlobalMacroActionAckInfo(act, ok ? GlMacroAckState.OK : GlMacroAckState.ERR);
        answer(o -> o.onGlobalMacroActionActResponse(ack));
    }

    private GlGlobalMacroActionInfo globalAction(byte macroId, int actionId) {
        for (GlGlobalMacroActionInfo a : Home.list(home.globalActions, macroId)) {
            if (a.mGlobalMacroActionId == actionId) {
                return a;
            }
        }
        return null;
    }

    public void globalMacroActionAdd(GlGlobalMacroActionRoomInfo info) {
        ArrayList<GlGlobalMacroActionInfo> l = home.globalActions.get(info.mGlobalMacroId);
        Home.Dev host = info.mRoomInfo == null ? null : home.dev(info.mRoomInfo.mHostDevMd5);
        if (l != null && host != null) {
            GlMacroActionRoomInfo room = new GlMacroActionRoomInfo(GlNormalAction.ADD, info.mOrder, info.mRoomInfo, info.mButtonInfo,
                    info.mKeyInfo, info.mFb1Info, info.mFb1Rollback, info.mPlugState, info.mDelay, info.mName, info.mData,
                    info.mCurtain, info.mAcPanelState);
            l.add(new GlGlobalMacroActionInfo(info.mGlobalMacroId, home.nextId++, (byte) host.info.mDevId, info.mDelay, info.mName,
                    new GlMacroActionInfo((byte) 0, info.mDelay, info.mName, room)));
        }
        globalActionAck(GlNormalAction.ADD, l != null && host != null);
    }

    public void globalMacroActionChange(GlGlobalMacroActionInfo info) {
        GlGlobalMacroActionInfo a = globalAction(info.mGlobalMacroId, info.mGlobalMacroActionId);
        if (a != null) {
            a.mGlobalMacroActionDelay = info.mGlobalMacroActionDelay;
            a.mGlobalMacroActionName = info.mGlobalMacroActionName;
        }
        globalActionAck(GlNormalAction.CHANGE, a != null);
    }

    /** Deletes an action of a global scene; 0 when the request went out. */
    public int globalMacroActionDel(byte macroId, GlGlobalMacroActionInfo info) {
        boolean ok = Home.list(home.globalActions, macroId).remove(globalAction(macroId, info.mGlobalMacroActionId));
        globalActionAck(GlNormalAction.DELETE, ok);
        return 0;
    }

    public void globalMacroActionMove(byte macroId, byte devId, int actionId, byte beforeId) {
        ArrayList<GlGlobalMacroActionInfo> l = Home.list(home.globalActions, macroId);
        boolean ok = Home.move(l, globalAction(macroId, actionId), globalAction(macroId, beforeId));
        answer(o -> o.onGlobalMacroActionMoveResponse(devId, macroId, (byte) actionId, ok));
    }

    public void globalMacroStart(byte macroId) {
        for (GlGlobalMacroActionInfo a : Home.list(home.globalActions, macroId)) {
            run(home, a.mAction.mRoom);
        }
        GlGlobalMacroActAckInfo ack = new GlGlobalMacroActAckInfo(GlNormalAction.START, GlMacroAckState.OK);
        answer(o -> o.onGlobalMacroActResponse(ack));
    }
}
