package com.sylarex.thinkernewview.data;

import java.util.List;

/**
 * A remote's whole channel list as it is saved: device type, key file and channels.
 */
public class CreateChannelData {
    public int type;
    public int keyfile;
    public List<ChannelBeen> channelBeens;
}
