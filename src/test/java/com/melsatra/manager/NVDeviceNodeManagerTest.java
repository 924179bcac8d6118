/*
 * Walks NVDeviceNodeManager.addAndMergeDeviceNode through its merge cases for nodes keyed by
 * serial number. A node with an address and no serverAddr plays the LAN role, and one with a
 * serverAddr plays the server role. The call returns true when it adds or replaces an entry and
 * false when it merges into the entry it keeps.
 */
package com.melsatra.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.melsatra.common.webapi.pojo.device.NVDeviceNode;

import org.junit.Test;

public class NVDeviceNodeManagerTest {

	private static NVDeviceNode node(String serial, String address, String serverAddr, String key) {
		NVDeviceNode node = new NVDeviceNode();
		node.serialNumber = serial;
		node.address = address;
		node.serverAddr = serverAddr;
		node.key = key;
		return node;
	}

	@Test
	public void mergeBranches() {
		NVDeviceNodeManager manager = new NVDeviceNodeManager();
		NVDeviceNode lan = node("A", "127.0.0.2:1", null, "k1");
		assertTrue(manager.addAndMergeDeviceNode(lan));
		assertTrue(manager.addAndMergeDeviceNode(node("B", null, "srv", null)));

		// both from the LAN: the old object stays and takes address and key
		assertFalse(manager.addAndMergeDeviceNode(node("A", "127.0.0.3:1", null, "k2")));
		assertSame(lan, manager.getBySerialNumber("A"));
		assertEquals("k2", lan.key);

		// a server node replaces a LAN one, keeps its address and moves to the end
		NVDeviceNode server = node("A", null, "srv", null);
		assertTrue(manager.addAndMergeDeviceNode(server));
		assertEquals("127.0.0.3:1", server.address);
		// The list went from [A, B] to [B, A], so the replacing server node sits at index 1.
		assertSame(server, manager.get(1));

		// a LAN node only updates the server node's address
		assertFalse(manager.addAndMergeDeviceNode(node("A", "127.0.0.4:1", null, null)));
		assertEquals("127.0.0.4:1", server.address);

		// two server nodes: the new one replaces the old
		NVDeviceNode newer = node("B", null, "srv2", null);
		assertTrue(manager.addAndMergeDeviceNode(newer));
		assertSame(newer, manager.getBySerialNumber("B"));
		assertEquals(2, manager.size());

		// Replacing B moved the newer node to the end, giving [A, B], so index 0 is the server
		// node for A. Removal also clears the serial-number lookup.
		assertSame(server, manager.remove(0));
		assertEquals(null, manager.getBySerialNumber("A"));
	}
}
