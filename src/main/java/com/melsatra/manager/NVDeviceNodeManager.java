/*
 * Holds device nodes in a list in insertion order alongside a map keyed by serial number. Both are
 * kept in step, so each serial appears at most once. Index access reads the list, and lookup by
 * serial reads the map. addAndMergeDeviceNode decides whether an incoming node replaces a known
 * one, based on which of the two has a serverAddr.
 */
package com.melsatra.manager;

import com.melsatra.common.webapi.pojo.device.NVDeviceNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NVDeviceNodeManager {

    private List<NVDeviceNode> nodes = new ArrayList<NVDeviceNode>();
    private Map<String, NVDeviceNode> nodesCache = new HashMap<String, NVDeviceNode>();

    public NVDeviceNode get(int index) {
        return index >= 0 && index < nodes.size() ? nodes.get(index) : null;
    }

    public NVDeviceNode getBySerialNumber(String serialNumber) {
        return nodesCache.get(serialNumber);
    }

    public NVDeviceNode remove(int index) {
        if(index >= 0 && index < nodes.size()) {
            NVDeviceNode node = nodes.remove(index);
            nodesCache.remove(node.serialNumber);
            return node;

        }else {
            return null;
        }
    }

    public int size() {
        return nodes.size();
    }

    public void clear() {
        nodes.clear();
        nodesCache.clear();
    }

    /**
     * Returns true when the list changed. A new node that has a serverAddr replaces the stored one
     * and moves to the end; if the stored node had no serverAddr, its address carries over. A new
     * node without a serverAddr only copies its address into the stored node, and also its key
     * when neither node has a serverAddr.
     */
    public boolean addAndMergeDeviceNode(NVDeviceNode node) {
        NVDeviceNode old = nodesCache.get(node.serialNumber);
        if(old == null) {
            nodesCache.put(node.serialNumber, node);
            nodes.add(node);
            return true;

        }else if(old.serverAddr == null && node.serverAddr != null) {
            node.address = old.address;
            nodesCache.remove(node.serialNumber);
            nodesCache.put(node.serialNumber, node);
            nodes.remove(old);
            nodes.add(node);
            return true;

        }else if(old.serverAddr != null && node.serverAddr == null) {
            old.address = node.address;
            return false;

        }else if(old.serverAddr != null && node.serverAddr != null) {
            nodesCache.remove(node.serialNumber);
            nodesCache.put(node.serialNumber, node);
            nodes.remove(old);
            nodes.add(node);
            return true;

        }else if(old.serverAddr == null && node.serverAddr == null) {
            old.address = node.address;
            old.key = node.key;
            return false;

        }else {
            return false;
        }
    }

}
