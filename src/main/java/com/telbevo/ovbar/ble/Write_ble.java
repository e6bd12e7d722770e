/*
 * Builds byte frames for commands written over BLE. Each builder returns a new array whose byte 0
 * is 0 and whose byte 1 is the command number. Several builders put, at byte 3, the count of bytes
 * that follow it. The getbyte and getbyte_type dispatchers pick a builder from the command number
 * and return null for any number they don't handle, so callers must check for null. settime takes
 * its payload from secondsBetween, and no state is kept between calls.
 */
package com.telbevo.ovbar.ble;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class Write_ble {

	// 根据命令号和按摩号获得写的byte数组
	public byte[] getbyte(int tag, int number3) {
		// Stays null when tag matches no case. The same tag can build different frames in
		// different overloads: here 0x82 and 0x84 give a four-byte cancel frame, while the other
		// overloads build set_hot or appointment_hot frames for them.
		byte[] sendData_one = null;
		switch (tag) {
			case 0x12:
			case 0x13:
			case 0x15:
			case 0x51:
			case 0x52:
			case 0x61:// 操作对象和按摩位子
			case 0x71:
			case 0x81:
			case 0x82:
			case 0x84:
			case 0x91:
			case 0x99://取消8键震动
				sendData_one = cancel(tag, number3);
				break;
			case 0x83:// 设定按摩强度
			case 0x85:
				sendData_one = setting(tag, number3);
				break;
			case 0x21:// 同步时间
				sendData_one = settime();
				break;
			default:
				break;
		}

		return sendData_one;
	}

	// 根据命令号，操作对象，按摩时间，强度获得写的byte数组
	public byte[] getbyte_type(int tag, int type, int number2, int time,
							   int strong) {
		byte[] sendData_one = null;
		switch (tag) {
			case 0x82:
				sendData_one = set_hot(tag, number2, strong);
				break;
			case 0x62:// 设置按摩类型，时间强度
				sendData_one = massage(tag, type, number2, time, strong);

				break;
			default:
				break;
		}

		return sendData_one;
	}

	// 根据命令号，时间一位置，时间一强度，时间二位置，时间三强度获得写的byte数组
	public byte[] getbyte(int tag, int t1, int w1, int t2, int w2) {
		byte[] sendData_one = null;
		switch (tag) {
			case 0x84:// 设置加热预约
				sendData_one = appointment_hot(tag, t1, w1, t2, w2);
				break;
			default:
				break;
		}

		return sendData_one;
	}

	// 8键震动
	public byte[] getbyte_99(int cmd, int OnOff, int frequency_w, int w,
							 int frequency_f, int f) {

		// Byte 3 is 5, the number of bytes after it. Each (byte) cast keeps only the low 8 bits,
		// so 300 becomes 44.
		return new byte[]{0x00, (byte) cmd, 0x00, 0x05, (byte) OnOff,
				(byte) frequency_w, (byte) w, (byte) frequency_f, (byte) f};
	}

	/**
	 * 定时加热
	 */
	public byte[] appointment_hot(int command, int t1, int w1, int t2, int w2) {

		// Six bytes follow the count byte: t1, w1 and a zero, then t2, w2 and a zero.
		return new byte[]{0x00, (byte) command, 0x00, 0x06, (byte) t1,
				(byte) w1, 0, (byte) t2, (byte) w2, 0};
	}

	// 设置加热
	public byte[] set_hot(int tag, int number, int number2) {

		return new byte[]{0, (byte) tag, 0, 0x02, (byte) number,
				(byte) number2};
	}

	// 设置按摩强度
	public byte[] setting(int tag, int number3) {

		// Header, count 1, then number3; for example tag 0x83 with 3 gives 00 83 00 01 03.
		return new byte[]{0, (byte) tag, 0, 0x01, (byte) number3};
	}

	/**
	 * 单条联动常用模式
	 */
	public byte[] write_bbw(int command, int oneBar, int oneType, int oneTime,
							int oneStrong, int twoBar, int twoType, int twoTime, int twoStrong,
							int threeBar, int threeType, int threeTime, int threeStrong,
							int fourBar, int fourType, int fourTime, int fourStrong) {

		// This frame has no count byte: after the command come four groups of bar, type, time and
		// strength, 18 bytes in all.
		return new byte[]{0x00, (byte) command, (byte) oneBar,
				(byte) oneType, (byte) oneTime, (byte) oneStrong,
				(byte) twoBar, (byte) twoType, (byte) twoTime,
				(byte) twoStrong, (byte) threeBar, (byte) threeType,
				(byte) threeTime, (byte) threeStrong, (byte) fourBar,
				(byte) fourType, (byte) fourTime, (byte) fourStrong};
	}

	/**
	 * 按摩设置按摩类型，时间和强度
	 */
	private byte[] massage(int tag, int type, int number2, int time, int strong) {
		byte[] sendData_one = null;

		// number2 equal to 6 selects a seven-byte payload of time, strength and the fixed values 1
		// to 5. Any other value sends time, strength and number2 as three bytes; for example tag
		// 0x62, type 1, number2 2, time 10 and strong 3 give 00 62 01 03 0A 03 02.
		if (number2 == 6) {
			sendData_one = new byte[]{0, (byte) tag, (byte) type, 0x07,
					(byte) time, (byte) strong, 1, 2,3,4,5};
		}else{
			sendData_one = new byte[]{0, (byte) tag, (byte) type, 0x03,
					(byte) time, (byte) strong, (byte)number2};
		}
		return sendData_one;
	}
	public byte[] cancelmassage(int tag, int number3,int time, int cancel) {
		// number3 is not used; four bytes follow the count: time, two zeros and cancel.
		return new byte[]{0, (byte) tag, 0x00, 0x04,(byte) time,0x00,0x00,(byte)cancel};

	}

	/**
	 * 按摩取消点击功能和按摩操作
	 *
	 * @param tag 命令
	 * @param pos 操作对象
	 */
	private byte[] cancel(int tag, int pos) {
		// Byte 3 is 0, so no payload follows pos.
		return new byte[]{0, (byte) tag, (byte) pos, 0x00};
		
	}
	
	
	
	public byte[] cancel_anmo(int tag, int pos, int cancel) {
		return new byte[]{0, (byte) tag, (byte) pos, (byte) cancel};
		
	}

	public byte[] getbyte_strong(int tag, int number2, int number3, int strong) {
		// This frame has no header zero at byte 2; number2 and number3 sit at bytes 2 and 3.
		return new byte[]{0, (byte) tag, (byte) number2, (byte) number3, (byte) strong};

	}

	/**
	 * 获得当前时间和日期
	 *
	 * @return result
	 */
	private byte[] settime() {
		// Left at 0 if parsing fails, since the exception is only printed.
		int date = 0;
		try {
			date = secondsBetween();
		} catch (ParseException e) {
			e.printStackTrace();
		}

		// toHexString drops leading zeros, so the number of payload bytes depends on the value.
		String datetoHex = Integer.toHexString(date);
		int length = 0;
		// bbd0be97bfb4
		// datetoHex.length()表示Hex的字符串的位数
		// *1/2（if）表示这个16进制的数能换算成多少二进制数位
		if (datetoHex.length() % 2 == 1) {
			length = datetoHex.length() / 2 + 1;
		} else {
			length = datetoHex.length() / 2;
		}
		// length表示能几位的二进制数
		int[] byte_datetoHex = new int[length];
		// Four header bytes, then the seconds in big-endian order: 0x1A2B3C4D gives 1A 2B 3C 4D in
		// result[4] to result[7].
		byte[] result = new byte[length + 4];
		result[0] = 0x00;
		result[1] = 0x21;
		result[2] = 0x00;
		result[3] = 0x04;
		for (int i = 0; i < byte_datetoHex.length; i++) {
			String temp = datetoHex.substring(0 + i * 2, 2 + i * 2);// bb
			// temp是每两个（一位）字符串
			// 第一次循环为bb
			byte_datetoHex[i] = 0; // 第一次
			// Folds one two-digit hex pair into a value; for example "3c" gives 3*16+12 = 60.
			for (char c : temp.toCharArray()) {
				// 十位先乘十加个位y 每两位为一组了

				byte_datetoHex[i] = byte_datetoHex[i] * 16
						+ Character.digit(c, 16);// 第一次byte[0]=bb
			}
			// The cast keeps the bit pattern, so pair values above 127 become negative Java bytes.
			result[4 + i] = (byte) byte_datetoHex[i];

		}
		return result;

	}

	/**
	 * 对日期的操作 返回两个日期之间的时间差
	 *
	 * @return
	 * @throws ParseException
	 */
	public int secondsBetween() throws ParseException {
		// 用来接收后面转换过来的时间
		Date before = new Date(System.currentTimeMillis());
		// 转换格式
		SimpleDateFormat myFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// 自己输入时间
		Date after = myFormatter.parse("2000-1-1 00:00:00");
		// Formatting and reparsing with second precision drops the milliseconds of the current
		// time, so the difference below divides evenly by 1000.
		after = myFormatter.parse(myFormatter.format(after));
		before = myFormatter.parse(myFormatter.format(before));
		Calendar cal = Calendar.getInstance();
		cal.setTime(after);
		long time1 = cal.getTimeInMillis();
		cal.setTime(before);
		long time2 = cal.getTimeInMillis();
		// Seconds counted from 2000-01-01 00:00:00 in the default time zone.
		// parseInt throws NumberFormatException once the count passes Integer.MAX_VALUE.
		long between_seconds = (time2 - time1) / 1000;
		return Integer.parseInt(String.valueOf(between_seconds));
	}


}
