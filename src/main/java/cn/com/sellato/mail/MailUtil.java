/*
 * Sends a mail through Apache Commons Email's HtmlEmail, taking server, port, security flags and
 * credentials from an EmailInfo and the recipients as one comma-separated string. SSL on connect
 * and STARTTLS are set independently from their two flags, so both, either or neither can be on.
 * Any EmailException is logged with its cause and turned into a false result, so callers see only
 * a boolean.
 */
package cn.com.sellato.mail;

import cn.com.sellato.data.bean.EmailInfo;
import cn.com.sellato.utilities.Log;

import org.apache.commons.mail.EmailException;
import org.apache.commons.mail.HtmlEmail;

/**
 * This is a mail utility by apache
 *
 */
public class MailUtil extends EmailUtil {

    private static final Log logger = new Log();

    //这个地方UTF-8编码，解决乱码的问题
    public static final String ENCODING = "UTF-8";

    @Override
    public boolean send(EmailInfo mail, String receivers, String title, String content) {
        HtmlEmail email = new HtmlEmail();

        try {
            logger.info("-----TLS or SSL---send e_mail");
            // 设置邮件服务器信息
            if (mail.isEnableSSL()) {
                logger.info("------------------SSL--------------");
                email.setSSLOnConnect(true);
                // over SSL the server's port is taken from the SSL port, 465 unless set
                email.setSslSmtpPort(String.valueOf(mail.getPort()));
                email.setMsg(content);
            } else {
                email.setSSLOnConnect(false);
                email.setMsg(content);
            }

            if (mail.isEnableTLS()) {
                logger.info("------------------TLS--------------");
                email.setStartTLSEnabled(true);
                // Marking STARTTLS as required makes the send fail rather than continue
                // unencrypted when the server does not offer it.
                email.setStartTLSRequired(true);

            } else {
                email.setStartTLSEnabled(false);
                email.setStartTLSRequired(false);
            }

            email.setHostName(mail.getSmtp());
            // The same port is also set for plain connections, so one configured port serves
            // whichever mode is active.
            email.setSmtpPort(mail.getPort());
            email.setCharset(ENCODING);

            logger.info("--------receivers-----" + receivers);
            // 添加多个收件人
            String[] recs = receivers.split(",");
            for (String rcv : recs) {
                email.addTo(rcv);
            }

            // 发件人
            email.setFrom(mail.getSender(), mail.getAccount());
            //是否需要认证
            if (mail.getNeedAuth()) {
                // 发送邮件的服务器需要身份验证
                email.setAuthentication(mail.getSender(), mail.getPassword());
            }
            // 邮件主题
            email.setSubject(title);
            logger.info("----------send start--------");
            // send the email
            email.send();
            // Reached only when send returned without an EmailException.
            return true;
        } catch (EmailException e) {
            e.printStackTrace();
            logger.error("mail:" + e.getLocalizedMessage());

            // The cause, when present, carries the underlying error message and is logged as well.
            if (e.getCause() != null) {
                logger.error("mail:" + e.getCause().getMessage());
            }

            logger.info(mail.getSender() + " send mail to " + receivers + " failure");
            return false;
        }
    }

    /**
     * Sends a test mail with SSL on connect to port 465 and STARTTLS off, along the same path that
     * callers use.
     */
    public static void main(String[] args) {
        EmailInfo mail = new EmailInfo();
        mail.setSmtp("smtp.gmail.com");
        mail.setPort(465);
        mail.setSender("sender@mail.example");

        //如果是多个，需要用 “," 去分隔
        mail.setRecievers("receiver@mail.example");

        mail.setAccount("test");
        mail.setPassword("YOUR_PASSWORD");
        mail.setNeedAuth(true);
        mail.setEnableSSL(true);
        mail.setEnableTLS(false);
        /*为了验证TLS和SSL是否正确使用*/
        String subject = "请告知结果";
        String message = "网易是中国领先的互联网技术公司，为用户提供免费邮箱、游戏、搜索引擎服务，" +
                "开设新闻、娱乐、体育等30多个内容频道，及博客、视频、论坛等互动交流，网聚人的力量。";
        new MailUtil().send(mail, mail.getRecievers(), subject, message);

    }
}
