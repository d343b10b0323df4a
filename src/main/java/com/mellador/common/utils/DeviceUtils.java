/*
 * Static helpers for hex and UTF-8 conversion, whole-file reading, and finding a network
 * interface's MAC or IP address. They share no state. The encoding and network helpers catch
 * failures and return null or an empty string. readFileText instead rethrows whatever it hits.
 */
package com.mellador.common.utils;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Iterator;

public class DeviceUtils {
    /**
     * 将字节数组转换为16进制字符串
     * 注意：所有字母转换为了大写
     * 如果数组为空，则返回空字符串
     */
    public static String bytesToHex(byte[] src) {
        StringBuilder stringBuilder = new StringBuilder();

        for (int i = 0; i < src.length; ++i) {
            // Masking with 255 turns the signed byte into 0–255, so -1 becomes 255 and prints as
            // FF instead of FFFFFFFF.
            int v = src[i] & 255;
            // Values below 16 give one hex digit; the padding zero keeps two characters per byte,
            // e.g. 10 becomes 0A.
            if (v < 16) {
                stringBuilder.append("0");
            }

            stringBuilder.append(Integer.toHexString(v).toUpperCase());
        }

        return stringBuilder.toString();
    }

    /**
     * 将字符串作为UTF-8编码，并转换为byte数组
     */
    public static byte[] getUtf8Bytes(String data) {
        try {
            // Any failure, including a null argument, ends up returning null, so callers must
            // check for null.
            return data.getBytes("UTF-8");
        } catch (Exception e) {
            return null;
        }
    }

    public static String readFileText(String fileName) {
        try {
            // Reads 1024-byte chunks into an in-memory buffer, so the whole file is held in memory
            // before it is decoded.
            BufferedInputStream isReader = new BufferedInputStream(new FileInputStream(fileName), 1024);

            try {
                ByteArrayOutputStream baos = new ByteArrayOutputStream(1024);
                byte[] b = new byte[1024];
                boolean applyBomUtf8 = false;

                int pos;
                int byteCount;
                for (pos = 0; (byteCount = isReader.read(b)) != -1; pos += byteCount) {
                    // Only the first chunk is checked for the signed bytes EF BB BF, the UTF-8
                    // byte order mark. When present, those three bytes are dropped and the text is
                    // decoded as UTF-8.
                    if (pos == 0 && b[0] == -17 && b[1] == -69 && b[2] == -65) {
                        baos.write(b, 3, byteCount - 3);
                        applyBomUtf8 = true;
                    } else {
                        baos.write(b, 0, byteCount);
                    }
                }

                if (applyBomUtf8) {
                    return new String(baos.toByteArray(), "UTF-8");
                } else {
                    // Without the mark, the platform default charset decides the decoding.
                    return new String(baos.toByteArray());
                }
            } finally {
                try {
                    isReader.close();
                } catch (Exception ignored) {
                }
            }
        } catch (Throwable thrown) {
            // Any failure, including checked exceptions such as FileNotFoundException, propagates
            // unchanged without being wrapped or declared.
            throw sneakyThrow(thrown);
        }
    }

    public static String getMacAddress(String interfaceName) {
        try {
            Iterator interfaces = Collections.list(NetworkInterface.getNetworkInterfaces()).iterator();

            while (true) {
                NetworkInterface intf;
                do {
                    if (!interfaces.hasNext()) {
                        return "";
                    }

                    intf = (NetworkInterface) interfaces.next();
                } while (interfaceName != null && !intf.getName().equalsIgnoreCase(interfaceName));

                // The first accepted interface decides the result: if it has no hardware address,
                // the method returns empty rather than trying later interfaces.
                byte[] mac = intf.getHardwareAddress();
                if (mac == null) {
                    return "";
                }

                StringBuilder buf = new StringBuilder();
                byte[] macBytes = mac;
                int length = mac.length;

                for (int i = 0; i < length; ++i) {
                    byte aMac = macBytes[i];
                    // Each byte becomes two uppercase hex digits and a colon, e.g. bytes 0x0A,
                    // 0x1B build "0A:1B:" before the trailing colon is removed.
                    buf.append(String.format("%02X:", aMac));
                }

                if (buf.length() > 0) {
                    buf.deleteCharAt(buf.length() - 1);
                }

                return buf.toString();
            }
        } catch (Exception e) {
            return "";
        }
    }

    public static String getIpAddress(boolean useIPv4) {
        try {
            Iterator interfaces = Collections.list(NetworkInterface.getNetworkInterfaces()).iterator();

            while (interfaces.hasNext()) {
                NetworkInterface intf = (NetworkInterface) interfaces.next();
                Iterator addresses = Collections.list(intf.getInetAddresses()).iterator();

                while (addresses.hasNext()) {
                    InetAddress addr = (InetAddress) addresses.next();
                    // Loopback addresses are skipped; the first non-loopback address of the
                    // requested family across all interfaces wins.
                    if (!addr.isLoopbackAddress()) {
                        String sAddr = addr.getHostAddress();
                        // Character 58 is ':', so an address without a colon counts as IPv4.
                        boolean isIPv4 = sAddr.indexOf(58) < 0;
                        if (useIPv4) {
                            if (isIPv4) {
                                return sAddr;
                            }
                        } else if (!isIPv4) {
                            // Character 37 is '%'; the zone suffix after it is cut off, e.g.
                            // fe80::1%wlan0 becomes FE80::1.
                            int delim = sAddr.indexOf(37);
                            return delim < 0 ? sAddr.toUpperCase() : sAddr.substring(0, delim).toUpperCase();
                        }
                    }
                }
            }
        } catch (Exception e) {
        }

        // Reached when no address of the requested family exists or enumeration threw.
        return "";
    }

    // 不声明受检异常，直接重新抛出
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast lets the original throwable escape as is; the RuntimeException return
        // type only lets callers write throw sneakyThrow(...).
        throw (T) thrown;
    }
}
