/*
 * Builds the hex PDU string that ModemAdapter sends in PDU mode, for one number and one message
 * with the text in UCS2. getString joins the fixed header fields, the number field from
 * getPhoneString, the user data length and the hex of the message's UTF-16BE bytes.
 */
package cn.com.sellato.modem;

class PDUUCS2Format {
    //此处一些字符串是用来构建PDU协议的
    private static String smscenter = "00";
    private static String startcode = "11";
    private static String sendphone = "00";
    private static String tppid = "00";
    private static String typeofnumber = "91";
    private static String tpdts = "08";//当字符串为08时发送的信息是汉字，编码UCS2
    private static String tpvp = "AA";
    private String destPhoneNo;
    private String message;

    /*参数为目标手机号码和需要发送的消息*/
    public PDUUCS2Format(String phone, String sms) {
        this.destPhoneNo = phone;
        this.message = sms;
    }

    private String getPhoneString() {
        String result;

        String phone = destPhoneNo;
        // The length counts the digits before padding: for "12345" it is 05, the padded digits
        // 12345F are swapped pairwise to 2143F5, and the result is 05912143F5.
        result = String.format("%02X", phone.length()); //返回号码自身长度，16进制表示，两个字符
        if (phone.length() % 2 == 1) {
            phone = phone + "F"; //补“F”填充，保证PDU号码部分偶数位
        }

        result += typeofnumber;//添加号码类型参数
        for (int i = 0; i < phone.length() / 2; i++) { //号码每两位交换顺序
            result += phone.charAt(i * 2 + 1);
            result += phone.charAt(i * 2);
        }
        return result;
    }

    /*构建PDU的中文编码，字符串转UCS2编码*/
    public String EncodeUCS2(String src) {
        try {
            byte[] bytes = src.getBytes("UTF-16BE");
            StringBuffer reValue = new StringBuffer();
            StringBuffer tem = new StringBuffer();
            for (int i = 0; i < bytes.length; i++) {
                tem.delete(0, tem.length());
                // Masking with 0xFF keeps negative bytes positive; each byte becomes two hex
                // digits, so "Hi" (bytes 00 48 00 69) yields 00480069.
                tem.append(Integer.toHexString(bytes[i] & 0xFF));
                if (tem.length() == 1) {
                    tem.insert(0, '0');//对单个字符串编码时进行补零处理
                }
                reValue.append(tem);
            }
            return reValue.toString().toUpperCase();//返回UCS2编码
        } catch (Exception e) {
            return null;
        }
    }

    public String getString() {
        String ucs2 = EncodeUCS2(message);//得到中文的UCS2编码
        String result = smscenter + startcode + sendphone + getPhoneString() + tppid + tpdts + tpvp;//合成PDU字串
        // The octet count is the number of hex digits over two; "Hi" has 8 digits, so 04 is
        // appended.
        result += String.format("%02X", ucs2.length() / 2);//用户数据的字节数，两个十六进制字符为一个字节
        result += ucs2;//添加String类型的中文UCS2编码
        return result;
    }

}
