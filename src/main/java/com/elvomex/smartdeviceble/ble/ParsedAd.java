/*
 * Scans a BLE advertising record and collects the 16-bit service UUIDs, expanded to full UUIDs on
 * the Bluetooth base UUID. The result is wrapped in BleAdvertisedData.
 */
package com.elvomex.smartdeviceble.ble;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 解析蓝牙广播包（scanRecord）中的服务 UUID
 */
public class ParsedAd {

	private static final String BASE_UUID_TAIL = "-0000-1000-8000-00805f9b34fb";

	public static class BleAdvertisedData {
		private final List<UUID> uuids;

		public BleAdvertisedData(List<UUID> uuids) {
			this.uuids = uuids;
		}

		public List<UUID> getUuids() {
			return uuids;
		}
	}

	/**
	 * 广播包由若干 [长度][类型][数据] 组成；类型 0x02/0x03 是 16 位 UUID（调用方只用 16 位的）
	 */
	public static BleAdvertisedData parseAdertisedData(byte[] advertisedData) {
		List<UUID> uuids = new ArrayList<UUID>();
		// BLE sends multi-byte fields low byte first, so getShort must read little-endian.
		ByteBuffer buffer = ByteBuffer.wrap(advertisedData).order(ByteOrder.LITTLE_ENDIAN);
		while (buffer.remaining() > 2) {
			int length = buffer.get() & 0xFF;
			// A zero length marks padding at the end, and a length longer than what is left means
			// the record is cut short; in both cases parsing stops and returns what it found so
			// far.
			if (length == 0 || length > buffer.remaining()) {
				break;
			}
			int type = buffer.get() & 0xFF;
			// The length byte counts the type byte too, so after this it covers only the data.
			length--;
			if (type == 0x02 || type == 0x03) {
				while (length >= 2) {
					// For example, the bytes 0x0D 0x18 read as 0x180D and become
					// 0000180d-0000-1000-8000-00805f9b34fb.
					uuids.add(UUID.fromString(String.format("%08x", buffer.getShort() & 0xFFFF) + BASE_UUID_TAIL));
					length -= 2;
				}
			}
			// Skips the data of other types, and any odd byte left after the UUID pairs, to reach
			// the next length byte.
			buffer.position(buffer.position() + length);
		}
		return new BleAdvertisedData(uuids);
	}
}
