/*
 * Encodes and decodes a device description record: an 8-byte header with command 2, a 4-byte type,
 * then fixed-width string slots and one feature int, 524 bytes in all. decode and toBytes walk the
 * same offset chain, so a slot size changed in one must be changed in the other. toString joins
 * every field for logging.
 */
package com.arcsoft.privarex.discovery;

import com.arcsoft.codec.ByteCodec;
import com.arcsoft.engine.data.RequestMessage;

import java.io.UnsupportedEncodingException;

public class DeviceInfoMessage implements RequestMessage {

	/**
	 * Public so callers can read the decoded size and command; the constructor sets size 516, the
	 * bytes that follow the header.
	 */
	public PacketHeader header = new PacketHeader();

	// int
	public int type;

	/**
	 * Fills a 16-byte slot at offset 12.
	 */
	public String macid;

	/**
	 * Fills a 100-byte slot at offset 28.
	 */
	public String name;

	public String version; // 20

	public String account; // 100

	public String ip; // 16

	public String url; // 128

	/**
	 * A 4-byte int at offset 392, between url and product.
	 */
	public int feature;

	public String product; // 128

	public DeviceInfoMessage() {

		header.size = 512 + 4; // 512 content + 4 int type
		header.command = 2;
	}

	/**
	 * data must hold at least 524 bytes laid out as toBytes writes them. One 129-byte scratch
	 * buffer, one byte longer than the widest 128-byte slot, is reused for every field. Traced
	 * offsets: type 8, macid 12, name 28, version 128, account 148, ip 248, url 264, feature 392,
	 * product 396.
	 */
	public void decode(byte[] data) {
		byte[] buf = new byte[129];

		// decode header
		System.arraycopy(data, 0, buf, 0, header.getLength());
		header.decode(buf);

		// decode type
		System.arraycopy(data, header.getLength(), buf, 0, 4);
		// The int comes from the first 4 bytes of the scratch buffer and is narrowed from long.
		this.type = (int) ByteCodec.decodeLong(buf);

		// decode macid
		System.arraycopy(data, header.getLength() + 4, buf, 0, 16);
		this.macid = ByteCodec.decodeString(buf, 0, -1);

		// decode name
		System.arraycopy(data, header.getLength() + 4 + 16, buf, 0, 100);
		this.name = ByteCodec.decodeString(buf, 0, -1);

		// decode version
		System.arraycopy(data, header.getLength() + 4 + 16 + 100, buf, 0, 20);
		this.version = ByteCodec.decodeString(buf, 0, -1);

		// decode account
		System.arraycopy(data, header.getLength() + 4 + 16 + 100 + 20, buf, 0,
				100);
		this.account = ByteCodec.decodeString(buf, 0, -1);

		// decode ip
		System.arraycopy(data, header.getLength() + 4 + 16 + 100 + 20 + 100,
				buf, 0, 16);
		this.ip = ByteCodec.decodeString(buf, 0, -1);

		// decode url
		System.arraycopy(data, header.getLength() + 4 + 16 + 100 + 20 + 100
				+ 16, buf, 0, 128);
		this.url = ByteCodec.decodeString(buf, 0, -1);

		// decode feature
		System.arraycopy(data, header.getLength() + 4 + 16 + 100 + 20 + 100
				+ 16 + 128, buf, 0, 4);
		this.feature = (int) ByteCodec.decodeLong(buf);

		// decode product
		System.arraycopy(data, header.getLength() + 4 + 16 + 100 + 20 + 100
				+ 16 + 128 + 4, buf, 0, 128);
		this.product = ByteCodec.decodeString(buf, 0, -1);
	}

	@Override
	public byte[] toBytes() throws UnsupportedEncodingException {
		// Every string field must be non-null and fit its slot, because each is copied at its full
		// UTF-8 length with no null check; unwritten bytes stay zero as padding.
		byte[] result;
		// total length: 8 + 4 + 512
		result = new byte[512 + 8 + 4];

		// header
		System.arraycopy(header.toBytes(), 0, result, 0, header.getLength());

		// type
		System.arraycopy(ByteCodec.encodeInt(type), 0, result,
				header.getLength(), 4);

		// macid
		System.arraycopy(macid.getBytes("UTF-8"), 0, result,
				header.getLength() + 4, macid.getBytes("UTF-8").length);

		// name
		System.arraycopy(name.getBytes("UTF-8"), 0, result, header.getLength()
				+ 4 + 16, name.getBytes("UTF-8").length);

		// version
		System.arraycopy(version.getBytes("UTF-8"), 0, result,
				header.getLength() + 4 + 16 + 100,
				version.getBytes("UTF-8").length);

		// account
		System.arraycopy(account.getBytes("UTF-8"), 0, result,
				header.getLength() + 4 + 16 + 100 + 20,
				account.getBytes("UTF-8").length);

		// ip
		System.arraycopy(ip.getBytes("UTF-8"), 0, result, header.getLength()
				+ 4 + 16 + 100 + 20 + 100, ip.getBytes("UTF-8").length);

		// url
		System.arraycopy(url.getBytes("UTF-8"), 0, result, header.getLength()
				+ 4 + 16 + 100 + 20 + 100 + 16, url.getBytes("UTF-8").length);

		// feature
		System.arraycopy(ByteCodec.encodeInt(feature), 0, result,
				header.getLength() + 4 + 16 + 100 + 20 + 100 + 16 + 128, 4);

		// product
		System.arraycopy(product.getBytes("UTF-8"), 0, result,
				header.getLength() + 4 + 16 + 100 + 20 + 100 + 16 + 128 + 4,
				product.getBytes("UTF-8").length);
		return result;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();

		sb.append(String.format("header=[%s], ", header.toString()));
		sb.append(String.format("type=[%s], ", this.type));
		sb.append(String.format("macid=[%s], ", this.macid));
		sb.append(String.format("name=[%s], ", this.name));
		sb.append(String.format("version=[%s], ", this.version));
		sb.append(String.format("account=[%s], ", this.account));
		sb.append(String.format("ip=[%s], ", this.ip));
		sb.append(String.format("url=[%s], ", this.url));
		sb.append(String.format("feature=[%s], ", this.feature));
		sb.append(String.format("product=[%s]", this.product));
		return sb.toString();
	}
}
