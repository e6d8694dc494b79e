/*
 * Computes 16-bit and 32-bit checksums of a byte array.
 */
package fr.pcsoft.wdjava.conversion;

import java.util.zip.CRC32;

/**
 * Sommes de contrôle CRC d'une suite d'octets.
 */
public class Crc
{
	/**
	 * CRC-16 (polynôme 0x8005 réfléchi, valeur initiale 0).
	 */
	public static int crc16(byte[] octets)
	{
		int crc = 0;
		for (byte b : octets)
		{
			// Masking with 0xFF stops negative bytes from sign-extending. Each of the eight shifts
			// applies 0xA001 when the bit that falls off is 1, so the result stays between 0 and
			// 0xFFFF.
			crc ^= b & 0xFF;
			for (int i = 0; i < 8; i++)
				crc = (crc & 1) != 0 ? (crc >>> 1) ^ 0xA001 : crc >>> 1;
		}
		return crc;
	}

	/**
	 * CRC-32 (celui des archives ZIP).
	 */
	public static int crc32(byte[] octets)
	{
		CRC32 crc = new CRC32();
		crc.update(octets);
		// The 32-bit value is cast to int, so checksums of 2^31 and above come out negative.
		return (int) crc.getValue();
	}
}
