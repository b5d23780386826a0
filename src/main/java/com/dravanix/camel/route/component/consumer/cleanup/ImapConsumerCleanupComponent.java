/*
 * Builds a cleanup step that finds an already processed IMAP mail again in its polled folder by
 * Message-ID, then either flags it deleted or moves it to a configured folder. The first stage
 * puts a jakarta.mail Session into a header. When an OAuth token name is set, the session is
 * looked up in the Camel registry by a bean name derived from that token name. Otherwise it is
 * created from the server URL and the secure flag. A second processor opens a store with that
 * session, connects with a password or OAuth, opens the folder read-write and applies the action
 * to every matching message, while a lock keyed by folder name serialises work on the same folder.
 */
package com.dravanix.camel.route.component.consumer.cleanup;

import com.dravanix.camel.concurrency.AccessPerStringLock;
import com.dravanix.camel.config.ComponentType;
import com.dravanix.camel.config.component.ImapConsumerCleanupConfiguration;
import com.dravanix.camel.context.OAuth2AuthenticatorsConfiguration;
import com.dravanix.camel.route.RouteUtil;

import jakarta.mail.Flags;
import jakarta.mail.Folder;
import jakarta.mail.MessagingException;
import jakarta.mail.Session;
import jakarta.mail.Store;
import jakarta.mail.internet.MimeMessage;

import lombok.NonNull;
import lombok.extern.slf4j.Slf4j;

import org.apache.camel.Message;
import org.apache.camel.NoSuchHeaderException;
import org.apache.camel.model.ProcessorDefinition;
import org.apache.camel.support.ExchangeHelper;
import org.apache.commons.lang3.StringUtils;

@Slf4j
public class ImapConsumerCleanupComponent extends CleanupComponentBuilder<ImapConsumerCleanupConfiguration> {
  /**
   * These headers are set upstream. The poll folder, the secure flag and the session are read with
   * getMandatoryHeader, which throws NoSuchHeaderException when one is missing.
   */
  public static final String SERVER_URL_HEADER = "ImapConsumerServerUrl";
  public static final String IS_SECURE_IMAP_HEADER = "ImapConsumerIsSecure";
  public static final String POLL_FOLDER_HEADER = "ImapConsumerPollFolderName";
  public static final String LOGIN_ADDRESS_HEADER = "ImapConsumerLoginAddress";
  public static final String OAUTH_TOKEN_NAME_HEADER =  "ImapConsumerOAuthTokenName";

  private static final String IMAP_SESSION_HEADER = "ImapSession";
  private static final String MAIL_IDENTIFIER_HEADER = "Message-ID";
  /**
   * The lock is static, so all instances and routes share one lock per folder name, and two
   * exchanges cleaning the same folder name never work on it at the same time.
   */
  private static final AccessPerStringLock ACCESS_FOLDER_LOCK = new AccessPerStringLock();

  public ImapConsumerCleanupComponent(@NonNull String routeName,
                                      @NonNull ComponentType componentType,
                                      Integer concurrency,
                                      String group,
                                      String description,
                                      String name,
                                      @NonNull ImapConsumerCleanupConfiguration configuration,
                                      @NonNull RouteUtil routeUtil) {
    super(routeName, componentType, concurrency, group, description, name, configuration, routeUtil);
  }

  @Override
  public ProcessorDefinition<?> doConfigureRoute() throws Exception {
    return getRouteUtil().from(this)
                         .choice()
                          .when(header(OAUTH_TOKEN_NAME_HEADER).isNotNull())
                            .setHeader(IMAP_SESSION_HEADER, method(OAuth2AuthenticatorsConfiguration.class, "getSessionBeanName(\"${header." + OAUTH_TOKEN_NAME_HEADER + "}\")"))
                            .process(exchange -> {
                              String sessionBeanName =  exchange.getMessage().getHeader(IMAP_SESSION_HEADER, String.class);
                              Session session = exchange.getContext().getRegistry().lookupByNameAndType(sessionBeanName, Session.class);
                              exchange.getMessage().setHeader(IMAP_SESSION_HEADER, session);
                            })
                          .endChoice()
                          .otherwise()
                            .setHeader(IMAP_SESSION_HEADER, method(RouteUtil.class, "createImapSession(\"${header." + SERVER_URL_HEADER + "}\"," +
                                                                                           "${header." + IS_SECURE_IMAP_HEADER + "})"))
                          .endChoice()
                         .end()
                         .process(exchange -> {
                           Message message = exchange.getMessage();
                           String pollFolder = ExchangeHelper.getMandatoryHeader(message, POLL_FOLDER_HEADER, String.class);
                           // Message-ID is optional here. When it is absent, mailId is null and
                           // equalsIgnoreCase is false for every mail, so nothing is changed.
                           String mailId = message.getHeader(MAIL_IDENTIFIER_HEADER, String.class);
                           Session session = ExchangeHelper.getMandatoryHeader(message, IMAP_SESSION_HEADER, Session.class);

                           // The store and folder resources are closed before the finally block
                           // runs, so both close while the folder lock is still held.
                           try (Store store = session.getStore(RouteUtil.getImapProtocol(ExchangeHelper.getMandatoryHeader(message, IS_SECURE_IMAP_HEADER, Boolean.class)))){
                             ACCESS_FOLDER_LOCK.lock(pollFolder);
                             connectMailStore(message, store);

                             try (Folder folder = store.getFolder(pollFolder)){
                               // Read-write mode is needed to set DELETED flags. Closing the
                               // folder through try-with-resources expunges the flagged messages.
                               folder.open(Folder.READ_WRITE);

                               // Every message is scanned instead of stopping at the first hit, so
                               // several mails sharing a Message-ID all receive the action. The
                               // comparison ignores case.
                               for (jakarta.mail.Message mailMessage : folder.getMessages()){
                                 String internalMailId = toMimeMessage(mailMessage).getMessageID();
                                 if (internalMailId != null && internalMailId.equalsIgnoreCase(mailId)){

                                   switch (getConfiguration().getAction()){
                                   case DELETE:
                                     mailMessage.setFlag(Flags.Flag.DELETED, true);
                                     break;
                                   case MOVE:
                                     doMove(store, folder, mailMessage, getConfiguration().getFolder());
                                     break;
                                   default:
                                     throw new UnsupportedOperationException("Unknown action or imap after action: " +
                                                                                 getConfiguration().getAction());
                                   }
                                 }
                               }
                             }
                           }
                           finally {
                             ACCESS_FOLDER_LOCK.unlock(pollFolder);
                           }
                         });
  }

  /**
   * Chooses authentication by whether the OAuth token name header is blank. If it is blank, the
   * login address and the configured password are used. Otherwise the password argument is null
   * and authentication is left to the session tied to that token name.
   */
  private void connectMailStore(Message message, Store store) throws MessagingException, NoSuchHeaderException {
    String loginAddress = message.getHeader(LOGIN_ADDRESS_HEADER, String.class);

    if (StringUtils.isBlank(message.getHeader(OAUTH_TOKEN_NAME_HEADER, String.class))) {
      store.connect(loginAddress, getConfiguration().getLoginPassword());
    }
    else{
      // The regex removes every colon-and-digits run from the URL, for example mail.host:993
      // becomes mail.host.
      String serverUrl = ExchangeHelper.getMandatoryHeader(message, SERVER_URL_HEADER, String.class).
                                                             replaceAll("(:[0-9]+)", ""); // Don't use :Port for OAuth2
      store.connect(serverUrl, loginAddress, null);
    }
  }

  /**
   * Copies the single message to the target folder and then marks the original deleted. If
   * copyMessages throws, the flag is never set, so a failed move leaves the mail in its source
   * folder.
   */
  private void doMove(Store store, Folder folder, jakarta.mail.Message message, String moveToFolderName) throws MessagingException {
    try (Folder moveToFolder = store.getFolder(moveToFolderName)){
      if(!moveToFolder.exists()) {
        log.warn("Target folder for email move \"{}\" does not exist. Creating it", moveToFolderName);
        moveToFolder.create(Folder.HOLDS_MESSAGES);
      }
      // Folder.open throws IllegalStateException on an already open folder, so it is opened only
      // when needed.
      if(!moveToFolder.isOpen()){
        moveToFolder.open(Folder.READ_WRITE);
      }
      jakarta.mail.Message[] messages = new jakarta.mail.Message[]{message};
      folder.copyMessages(messages, moveToFolder);
      folder.setFlags(messages, new Flags(Flags.Flag.DELETED), true);
    }
  }

  /**
   * Message-ID is read through MimeMessage. Any other message type aborts the whole processor with
   * an error naming the subject and class.
   */
  private MimeMessage toMimeMessage(jakarta.mail.Message message) throws MessagingException {
    if (!MimeMessage.class.isAssignableFrom(message.getClass())){
      throw new UnsupportedOperationException("The message with subject \"" + message.getSubject() + "\" (class \"" + message.getClass() +
                                                  "\") is not an IMAPMessage and can thus not be post processed.");
    }
    return (MimeMessage)message;
  }
}
