package com.obbelix.safepass.util;

import java.util.Properties;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

/**
 * Sends a mail with one file attached over SMTP, logged in with the given account. Port 465 is
 * SMTP over SSL; any other port is plain SMTP.
 */
public class GMailSender extends Authenticator {
    private final String user;
    private final String password;
    private final Session session;

    public GMailSender(String user, String password) {
        this.user = user;
        this.password = password;

        // SMTP server; a test run points these at a local SMTP server.
        String host = System.getProperty("safepass.smtp.host", "smtp.gmail.com");
        String port = System.getProperty("safepass.smtp.port", "465");

        Properties props = new Properties();
        props.setProperty("mail.transport.protocol", "smtp");
        props.setProperty("mail.smtp.host", host);
        props.setProperty("mail.smtp.port", port);
        props.setProperty("mail.smtp.auth", "true");
        if ("465".equals(port)) {
            props.setProperty("mail.smtp.ssl.enable", "true");
        }

        session = Session.getInstance(props, this);
    }

    @Override
    protected PasswordAuthentication getPasswordAuthentication() {
        return new PasswordAuthentication(user, password);
    }

    /**
     * Sends title and message from the account to the recipient (or a comma-separated list),
     * with the file at filePath attached as fileName. An address the server refuses throws
     * SendFailedException; any other failure throws MessagingException.
     */
    public synchronized void sendMailWithFile(String title, String message, String recipient, String filePath, String fileName) throws MessagingException {
        MimeMessage mail = new MimeMessage(session);
        mail.setFrom(new InternetAddress(user));
        mail.setRecipients(Message.RecipientType.TO, InternetAddress.parse(recipient));
        mail.setSubject(title, "UTF-8");

        MimeBodyPart text = new MimeBodyPart();
        text.setText(message, "UTF-8");

        MimeBodyPart attachment = new MimeBodyPart();
        attachment.setDataHandler(new DataHandler(new FileDataSource(filePath)));
        attachment.setFileName(fileName);

        Multipart multipart = new MimeMultipart();
        multipart.addBodyPart(text);
        multipart.addBodyPart(attachment);
        mail.setContent(multipart);

        Transport.send(mail);
    }
}
