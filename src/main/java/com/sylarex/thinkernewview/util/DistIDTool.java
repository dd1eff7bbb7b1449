/*
 * Tracks which of the IDs 1 to 255 are taken, with one DistID flag per value, and hands out the
 * lowest free one. add marks IDs as taken, remove and clear free them, and get claims the first
 * free entry in list order.
 */
package com.sylarex.thinkernewview.util;

import com.sylarex.thinernewview.router.data.DistID;

import java.util.ArrayList;
import java.util.List;

public class DistIDTool {
    public final int MIN_VALUE = 1;//可分配的起始ID
    public final int MAX_VALUE = 255;//可分配的结束ID
    public List<DistID>distIDs;

    public DistIDTool(){
        distIDs = new ArrayList<DistID>();
        for(int i=MIN_VALUE;i<=MAX_VALUE;i++){
            DistID id = new DistID();
            // Values 128 to 255 do not fit a signed byte and wrap to negatives; for example, 200
            // is stored as -56. Callers of add, remove and get work with these byte values, and 0
            // never appears in the list.
            id.id = (byte)i;
            id.isDisted = false;
            distIDs.add(id);
        }
    }

    /**
     * Marks every entry equal to any byte in ba; bytes outside the list, such as 0, change
     * nothing.
     */
    public void add(byte[]ba){
        for(int i=0;i<distIDs.size();i++){
            DistID id = distIDs.get(i);
            for(int j=0;j<ba.length;j++){
                if(id.id == ba[j]){
                    id.isDisted = true;
                }
            }
        }
    }

    public void add(byte id){
        for(int i=0;i<distIDs.size();i++){
            DistID oid = distIDs.get(i);
            if(oid.id == id){
                oid.isDisted =true;
            }
        }
    }

    public void remove(byte id){
        for(int i=0;i<distIDs.size();i++){
            DistID oid = distIDs.get(i);
            if(oid.id == id){
                oid.isDisted =false;
            }
        }
    }

    public void clear(){
        for(int i=0;i<distIDs.size();i++){
            DistID oid = distIDs.get(i);
            oid.isDisted =false;
        }
    }

    /**
     * 获取列表中未被分配的ID 分配一次后在未执行clear之前将不再分配
     */
    public byte get(){
        for(int i=0;i<distIDs.size();i++){
            DistID oid = distIDs.get(i);
            if(!oid.isDisted){
                oid.isDisted =true;
                return oid.id;
            }
        }
        // 0 is not among the managed IDs, so it signals that all 255 are taken.
        return 0;
    }
}
