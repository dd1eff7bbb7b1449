// Stands in for the vendor's native device SDK: the callbacks it makes about room buttons: key study, key sending, switch control and smart match.
package com.gl;

import java.util.ArrayList;

public abstract class GlRoomsHandleObserver {
    public abstract void onControlFb1Response(byte dev_id, byte kl_id, Fb1StateInfo fb1StateInfo);
    public abstract void onSmartMatchResponse(byte num, ArrayList<String> list);
    public abstract void onKeyStudyBackResponse(int roomid, int hostid, int subtype_id, KeyStudyStateAck state, KeySubtype keysubtype);
    public abstract void onSendKeyResponse(KeySendStateAck keySendState);
}
