/*
 * Sends one plain mail through a SendMail session built from the SMTP settings of an EmailInfo. It
 * tries twice: first with SendMail's connection flag set to true, then with it false. The
 * constructor copies the settings once, and sendMail reads those copies on each call. sendMail
 * returns true as soon as either attempt gets through sendout without a MessagingException. The
 * setters let the copied settings change between sends.
 */
package cn.com.sellato.mail;

import cn.com.sellato.data.bean.EmailInfo;
import cn.com.sellato.utilities.Log;

import javax.mail.MessagingException;

public class EmailSendUtil extends EmailUtil {

    private static final Log logger = new Log();

    private String to;// to为接收地址
    private String from;// 发送方
    private String host;// smtp邮箱地址
    private int port;// 端口
    private String username;// 用户名
    private String password;// 你的邮箱密码
    /**
     * Boxed, so a null taken from EmailInfo is stored as it is; the default true is always
     * replaced by the constructor.
     */
    private Boolean needAuth = true;// 是否验证
    /**
     * 构造方法
     * @param emailInfo
     */
    public EmailSendUtil(EmailInfo emailInfo) {

        // Each string is trimmed, so surrounding spaces in the stored settings never reach the
        // SMTP session; a null smtp, account, password or sender stops construction with a
        // NullPointerException.
        this.host = emailInfo.getSmtp().trim();// 获取smtp服务器地址
        this.port = emailInfo.getPort();// 获取端口号
        this.username = emailInfo.getAccount().trim(); //获取用户名

        this.needAuth = emailInfo.getNeedAuth();// 是否验证
        this.password = emailInfo.getPassword().trim(); //密钥
        this.from = emailInfo.getSender().trim();// 发送者

    }
    /**
     * 发送邮件，先尝试ssl加密连接，失败后使用未加密连接
     * @param to
     * @param subject
     * @param content
     * @return
     */
    @Override
    public boolean sendMail(String to, String subject, String content){

        // Logs every setting except the password, plus the whole body, at info level on each call.
        logger.info("sendMail  ----------------------host:"+host+"port"+port
                +"username:"+username+"needauth:"+needAuth+"from:"+from
                +"to"+to+"subject:"+subject+"content:"+content);

        boolean isSuccess=true;

        SendMail themail=new SendMail(host, port,true);//初始化ssl加密的stmp服务
        themail.setNeedAuth(needAuth);//设置是否验证

        try {

            themail.setSubject(subject);
            themail.setBody(content);
            themail.setTo(to);
            themail.setFrom(from);
            // The first attempt logs in with the sender address as the user name, not the account
            // name.
            themail.setNamePass(from, password);
            themail.sendout();

            logger.info("------");
        } catch (MessagingException ex) {
            // Only MessagingException is caught here; any other exception from SendMail leaves the
            // method without trying the second connection.
            logger.info(ex.getMessage());
            isSuccess=false;
        }
                  //成功获取返回
        if(isSuccess){
            return true;
        }
        //else 尝试2 使用未加密连接
        SendMail plainMail=new SendMail(host, port,false);//初始化未加密的stmp服务
        plainMail.setNeedAuth(needAuth);//设置是否验证
        try {
            plainMail.setSubject(subject);
            plainMail.setBody(content);
            plainMail.setTo(to);
            plainMail.setFrom(from);
            // The fallback logs in with the account name, so the two attempts differ in login as
            // well as in connection type.
            plainMail.setNamePass(username, password);
            plainMail.sendout();
            isSuccess=true;
        } catch (MessagingException ex) {
            // This second failure is not logged; only the false result reports it.
            isSuccess=false;
        }
        return isSuccess;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public Boolean getNeedAuth() {
        return needAuth;
    }

    public void setNeedAuth(Boolean needAuth) {
        this.needAuth = needAuth;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    /**
     * Sends one test mail with the flag false on port 465 directly, bypassing EmailInfo and the
     * fallback; a failure only prints its stack trace.
     */
    public static void main(String[] args){
        String mailbody = "hello java mail via TLSv1.2!";

        //使用未加密的连接
        SendMail themail=new SendMail("smtp.163.com", 465,false);
        themail.setNeedAuth(true);
        try {
            themail.setSubject("test mail send");
            themail.setBody(mailbody);
            themail.setTo("receiver@mail.example");
            themail.setFrom("sender@mail.example");
            themail.setNamePass("sender@mail.example", "YOUR_PASSWORD");
            themail.sendout();
        } catch (MessagingException ex) {
            ex.printStackTrace();
        }
    }
}
