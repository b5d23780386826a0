/*
 * Builds Apache Camel routes that carry out share-sync rules between two connections, where each
 * side is a SecuRoom, file system or FTP node. configure registers fixed direct routes, one per
 * action: delete, mark for deletion, delete if exists, folder creation and download per target
 * type, input stream lookup, none, error and action dispatch. ruleRouteForRules registers a
 * further entry route at runtime. That route copies caller-specific headers into the shared
 * con1/con2 headers, rejects a file paired with a folder, picks the first matching rule and hands
 * its two actions to the dispatch route. All state travels in exchange headers, with connection 1
 * as the target and connection 2 as the source. Action routes use noErrorHandler, so their
 * exceptions reach the entry route's onException clauses.
 */
package com.dravanix.camel.routes.sharesync;

import com.dravanix.camel.component.securoom.configuration.SecuRoomOperation;
import com.dravanix.camel.model.sync.FTPSyncFolder;
import com.dravanix.camel.model.sync.FileSystemSyncFile;
import com.dravanix.camel.model.sync.FileSystemSyncFolder;
import com.dravanix.camel.model.sync.SecuRoomSyncFolder;
import com.dravanix.camel.model.sync.SyncException;
import com.dravanix.camel.model.sync.SyncFile;
import com.dravanix.camel.model.sync.SyncFolder;
import com.dravanix.camel.route.RouteUtil;
import com.dravanix.camel.routes.sharesync.action.SyncAction;
import com.dravanix.camel.routes.sharesync.activity.ShareSyncActivityService;
import com.dravanix.camel.routes.sharesync.processor.SwapConnectionHeadersProcessor;
import com.dravanix.camel.routes.sharesync.rule.Rule;
import com.dravanix.sdk.securoom.model.file.UploadStrategy;

import java.util.List;

import lombok.RequiredArgsConstructor;

import org.apache.camel.CamelContext;
import org.apache.camel.LoggingLevel;
import org.apache.camel.Message;
import org.apache.camel.builder.PredicateBuilder;
import org.apache.camel.builder.RouteBuilder;
import org.apache.commons.lang3.StringUtils;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.stereotype.Component;

import static com.dravanix.camel.constants.SimpleStrings.SIMPLE_IS_FILE_SYSTEM_SYNC_FILE;
import static com.dravanix.camel.constants.SimpleStrings.SIMPLE_IS_FILE_SYSTEM_SYNC_FOLDER;
import static com.dravanix.camel.constants.SimpleStrings.SIMPLE_IS_FTP_SYNC_FILE;
import static com.dravanix.camel.constants.SimpleStrings.SIMPLE_IS_FTP_SYNC_FOLDER;
import static com.dravanix.camel.constants.SimpleStrings.SIMPLE_IS_SECUROOM_SYNC_FILE;
import static com.dravanix.camel.constants.SimpleStrings.SIMPLE_IS_SECUROOM_SYNC_FOLDER;

/**
 * Spring creates this route builder only when processes.sharesync.licensed is "true"; the
 * generated constructor injects camelContext, which ruleRouteForRules needs to add routes after
 * startup.
 */
@Component
@ConditionalOnProperty(prefix = "processes.sharesync", name = "licensed", havingValue = "true")
@RequiredArgsConstructor
public class RuleExecutor extends RouteBuilder {

	/**
	 * Appended to a caller's base header name to find the node's parent and credentials, e.g. base
	 * "X" gives "XParent" and "XCredentials".
	 */
	public static final String NODE_PARENT_HEADER_SUFFIX = "Parent";
	public static final String NODE_CREDENTIALS_SUFFIX = "Credentials";
	public static final String CONNECTION1_FILE_HEADER = "con1File";
	public static final String CONNECTION2_FILE_HEADER = "con2File";
	public static final String CONNECTION1_PARENT_FOLDER_HEADER = "con1ParentFolder";
	public static final String CONNECTION2_PARENT_FOLDER_HEADER = "con2ParentFolder";
	public static final String CONNECTION1_CREDENTIALS = "con1Credentials";
	public static final String CONNECTION2_CREDENTIALS = "con2Credentials";
	/**
	 * Deletion always authenticates with connection 1 credentials, because every delete acts on
	 * the connection 1 side.
	 */
	public static final String DELETE_CONNECTION_CREDENTIALS_HEADER = CONNECTION1_CREDENTIALS;
	/**
	 * Query part for dravanix-securoom delete calls, read from the dravanixServerUrl and dravanixUser
	 * fields of the credentials header; RAW passes the values to Camel without URI encoding.
	 */
	private static final String SECUTRANSFER_DELETE_CREDENTIALS_URI_PROPERTIES =
		"serverUri=RAW(${header." + DELETE_CONNECTION_CREDENTIALS_HEADER + ".dravanixServerUrl})&userIdentifier=RAW(${header." + DELETE_CONNECTION_CREDENTIALS_HEADER + ".dravanixUser})";
	/**
	 * Opening of a shareSyncUtil method expression; callers append the two node arguments and the
	 * closing parenthesis.
	 */
	public static final String FIND_FILE_SYSTEM_PATH_FOR_NODE = "findFileSystemPathForNode(";

	public static final String SIMPLE_CONNECTION1_PARENT_IS_FTP_FOLDER =
		"${header.con1ParentFolder} is '" + FTPSyncFolder.class.getName() + "'";
	/**
	 * The per-target download, folder-creation and input-stream URIs are all the download action
	 * URI plus a suffix, so they follow any change to that base URI.
	 */
	public static final String DOWNLOAD_TO_FTP_URI = SyncAction.download.getCamelUri() + "ToFTP";
	/**
	 * Stable id of the log step in the folder branch of the input-stream route.
	 */
	public static final String FIND_INPUT_STREAM_FOLDER_ID = "FindInputStreamFolder";
	protected static final String MARK_FOR_DELETION_URI = SyncAction.mark_for_delete.getCamelUri();
	protected static final String DELETE_URI = SyncAction.delete.getCamelUri();
	protected static final String DELETE_IF_EXISTS_URI = DELETE_URI + "IfExists";
	protected static final String CREATE_FILE_SYSTEM_FOLDER_IF_MISSING_URI = SyncAction.download.getCamelUri() + "FileSystemFolder";
	protected static final String CREATE_SECUROOM_FOLDER_IF_MISSING_URI = SyncAction.download.getCamelUri() + "SecuRoomFolder";
	protected static final String CREATE_FTP_FOLDER_IF_MISSING_URI = SyncAction.download.getCamelUri() + "FTPFolder";
	protected static final String DOWNLOAD_TO_FILE_SYSTEM_URI = SyncAction.download.getCamelUri() + "ToFileSystem";
	protected static final String DOWNLOAD_TO_SECUROOM_URI = SyncAction.download.getCamelUri() + "ToSecuRoom";
	protected static final String FIND_INPUT_STREAM_URI = SyncAction.download.getCamelUri() + "FindInputStream";
	protected static final String DOWNLOAD_URI = SyncAction.download.getCamelUri();
	protected static final String ERROR_URI = SyncAction.error.getCamelUri();
	/**
	 * Set by each rule branch in ruleRouteForRules and read by the dispatch and error routes.
	 */
	protected static final String RULE_HEADER = "ShareSyncRule";
	protected static final String CONNECTION1_ACTION = "con1Action";
	protected static final String CONNECTION2_ACTION = "con2Action";
	protected static final String DO_EXECUTE_ACTIONS_URI = "direct:ShareSyncDoExecuteActions";
	/**
	 * The delete route uses this name as an exchange property and the delete-if-exists route as a
	 * header; both stash the body under it and restore it afterwards.
	 */
	private static final String ORIGINAL_BODY = "OriginalBody";

	private static final String SIMPLE_CONNECTION1_PARENT_IS_NULL = "${header.con1ParentFolder} == null";
	private static final String SIMPLE_CONNECTION1_PARENT_IS_SECUROOM_SYNC_FOLDER =
		"${header.con1ParentFolder} is '" + SecuRoomSyncFolder.class.getName() + "'";
	private static final String SIMPLE_CONNECTION1_PARENT_IS_FILE_SYSTEM_SYNC_FOLDER =
		"${header.con1ParentFolder} is '" + FileSystemSyncFolder.class.getName() + "'";
	private static final String SIMPLE_CONNECTION2_IS_SYNC_FOLDER =
		"${header.con2File} is '" + SyncFolder.class.getName() + "'";
	private static final String SIMPLE_CONNECTION2_IS_SYNC_FILE =
		"${header.con2File} is '" + SyncFile.class.getName() + "'";
	private static final String LOG_FOLDER_TO_BODY_FROM_CON2 =
		"Created folder ${body?.toString()} from folder ${header.con2File?.toString()}";
	private static final String LOG_FILE_TO_BODY_FROM_CON2 =
		"Executed download to file ${body?.toString()} from file ${header.con2File?.toString()}";
	private static final String NONE_URI = SyncAction.none.getCamelUri();
	private static final String UNSUPPORTED_CLASS_EXCEPTION_MESSAGE = "Can't resolve file class ${body.class.name}";
	private static final String UNSUPPORTED_CLASS_CON2_FILE_EXCEPTION_MESSAGE = "Can't resolve file class ${header.con2File.class.name}";
	private static final String UNSUPPORTED_CLASS_CON1_PARENT_EXCEPTION_MESSAGE = "Can't resolve folder class ${header.con1ParentFolder.class.name}";

	/**
	 * Header names for a temporary third node used while swapping two files, giving
	 * "TemporaryFolderFileParent" and "TemporaryFolderFileCredentials".
	 */
	private static final String TEMPORARY_FOLDER_FILE_HEADER = "TemporaryFolderFile";
	private static final String TEMPORARY_FOLDER_PARENT_HEADER = TEMPORARY_FOLDER_FILE_HEADER + NODE_PARENT_HEADER_SUFFIX;
	private static final String TEMPORARY_FOLDER_CREDENTIALS_HEADER = TEMPORARY_FOLDER_FILE_HEADER + NODE_CREDENTIALS_SUFFIX;
	private static final String SECUTRANSFER_CONNECTION1_CREDENTIALS_URI_PROPERTIES =
		"serverUri=RAW(${header." + CONNECTION1_CREDENTIALS + ".dravanixServerUrl})&userIdentifier=RAW(${header." + CONNECTION1_CREDENTIALS + ".dravanixUser})";
	private static final String SECUTRANSFER_CONNECTION2_CREDENTIALS_URI_PROPERTIES =
		"serverUri=RAW(${header." + CONNECTION2_CREDENTIALS + ".dravanixServerUrl})&userIdentifier=RAW(${header." + CONNECTION2_CREDENTIALS + ".dravanixUser})";

	/**
	 * Used only by ruleRouteForRules, to register routes built after configure has run.
	 */
	private final CamelContext camelContext;

	@Override
	public void configure() throws Exception {
		runDelete();
		runDeleteIfExists();
		runCreateFileSystemFolderIfMissing();
		runDownloadToFileSystem();
		runDownloadToSecuRoom();
		runCreateSecuRoomFolderIfMissing();
		runCreateFTPFolderIfMissing();
		runDownloadToFTP();
		runFindInputStream();
		runDownload();
		runNone();
		runError();
		runDoExecuteActions();
	}

	/**
	 * Builds and registers an entry route named "direct:" plus the capitalized prefix and type,
	 * e.g. prefix "share" and type "added" give "direct:ShareAdded", and returns that URI for
	 * callers to send exchanges to. The base header names tell the route where the caller keeps
	 * each connection's node; the parent and credentials are read from the same names with the
	 * suffixes appended.
	 */
	public String ruleRouteForRules(String prefix, String type, List<Rule> rules, String connection1BaseHeader, String connection2BaseHeader) throws Exception {
		String uri = "direct:" + StringUtils.capitalize(prefix) + StringUtils.capitalize(type);
		RouteBuilder routeBuilder = new RouteBuilder() {
			@Override
			public void configure() throws Exception {
				// Both onException clauses use continued(true), so a failing step sets
				// ExceptionOccurred to true and routing resumes instead of failing the caller.
				// Only non-SyncException failures also store the whole exchange in FailedExchange.
				// The headers are then copied, e.g. base "X" for connection 1 gives con1File = X,
				// con1ParentFolder = XParent, con1Credentials = XCredentials.
				var definition = from(uri).routeId(uri).onException(SyncException.class).continued(true).setHeader(
						"ExceptionOccurred", constant(true)).end().onException(
						Exception.class).continued(true).setHeader("ExceptionOccurred", constant(true)).setHeader("FailedExchange", simple("${exchange}")).end()
					.setHeader(CONNECTION1_FILE_HEADER, header(connection1BaseHeader))
					.setHeader(CONNECTION1_PARENT_FOLDER_HEADER, header(connection1BaseHeader + NODE_PARENT_HEADER_SUFFIX))
					.setHeader(CONNECTION1_CREDENTIALS, header(connection1BaseHeader + NODE_CREDENTIALS_SUFFIX)).setHeader(
						CONNECTION2_FILE_HEADER, header(connection2BaseHeader)).setHeader(
						CONNECTION2_PARENT_FOLDER_HEADER, header(connection2BaseHeader + NODE_PARENT_HEADER_SUFFIX)).setHeader(
						CONNECTION2_CREDENTIALS, header(connection2BaseHeader + NODE_CREDENTIALS_SUFFIX)).choice().when(
						// a file can't be synced with a folder
						exchange -> {
							// Returns true, and so throws, only for a mismatched pair. If either
							// node is null, or both are SyncFiles, or both are SyncFolders, it
							// returns false. Any other pair, such as a file with a folder or a
							// folder with a node of neither type, makes the predicate true.
							Message message = exchange.getMessage();
							Object con1File = message.getHeader(CONNECTION1_FILE_HEADER);
							Object con2File = message.getHeader(CONNECTION2_FILE_HEADER);
							if (null == con1File || null == con2File) {
								return false;
							}

							boolean con1SyncFile = SyncFile.class.isAssignableFrom(con1File.getClass());
							boolean con2SyncFile = SyncFile.class.isAssignableFrom(con2File.getClass());
							if (con1SyncFile && con2SyncFile) {
								return false;
							}

							boolean con1SyncFolder = SyncFolder.class.isAssignableFrom(con1File.getClass());
							boolean con2SyncFolder = SyncFolder.class.isAssignableFrom(con2File.getClass());
							return !con1SyncFolder || !con2SyncFolder;
						}).throwException(
						SyncException.class,
						"Could not sync \"${header." + CONNECTION1_FILE_HEADER + "?.toString()}\" and \"${header." + CONNECTION2_FILE_HEADER + "?.toString()}" +
							" as one is a folder and one is file, which can not be resolved").endChoice().end().choice();
				// Each rule becomes one when clause built from its Simple expression, and Camel
				// takes only the first matching clause, so rule order decides the result. There is
				// no otherwise branch, so an exchange matching no rule runs no action.
				for (Rule rule : rules) {
					definition = definition.when(simple(rule.asSimple())).setHeader(RULE_HEADER, constant(rule)).setHeader(
								CONNECTION1_ACTION, constant(rule.getConnection1Action())).setHeader(
								CONNECTION2_ACTION, constant(rule.getConnection2Action())).log(
								LoggingLevel.DEBUG, "Executing actions for rule \"" + type + ": " + rule + "\"").to(DO_EXECUTE_ACTIONS_URI).endChoice();
				}
				definition.end();
			}
		};
		// Adding to the running context starts the new route at once. Its id equals its URI, so
		// each prefix and type pair can be registered only once per context.
		camelContext.addRoutes(routeBuilder);
		return uri;
	}

	/**
	 * The body becomes connection 1's parent folder and ShareSyncHasChild looks there for a child
	 * with connection 2's name. Only a null result leads to resolving the child path, creating it
	 * through FtpRouteActions and wrapping it as an FTP sync folder. Otherwise the body is left as
	 * ShareSyncHasChild returned it.
	 */
	private void runCreateFTPFolderIfMissing() {
		from(CREATE_FTP_FOLDER_IF_MISSING_URI).routeId(CREATE_FTP_FOLDER_IF_MISSING_URI).errorHandler(noErrorHandler()).setBody(
				header(CONNECTION1_PARENT_FOLDER_HEADER)).setHeader(
				"ChildNodeName", simple("${header." + CONNECTION2_FILE_HEADER + ".name}")).setHeader(
				"FileOperationRouteCredentials", header(CONNECTION1_CREDENTIALS)).to("direct:ShareSyncHasChild")
			.choice().when(body().isNull()).setBody()
			.simple("${header." + CONNECTION1_PARENT_FOLDER_HEADER + ".resolveChild(${header." + CONNECTION2_FILE_HEADER + ".name})}")
			.bean("FtpRouteActions", "createFolder(${header." + CONNECTION1_CREDENTIALS + "},${body})").setBody()
			.method("shareSyncUtil", "wrapFTPSyncFolder(${header." + CONNECTION2_FILE_HEADER + ".name},${body})")
			.log(LoggingLevel.INFO, LOG_FOLDER_TO_BODY_FROM_CON2).endChoice().end();
	}

	/**
	 * Uses the same child lookup as the FTP variant. On a miss, it computes the file system path
	 * for connection 2's node under connection 1's parent, wraps it as a FileSystemSyncFolder and
	 * calls create on it.
	 */
	private void runCreateFileSystemFolderIfMissing() {
		from(CREATE_FILE_SYSTEM_FOLDER_IF_MISSING_URI).routeId(CREATE_FILE_SYSTEM_FOLDER_IF_MISSING_URI).errorHandler(noErrorHandler()).setBody(
				header(CONNECTION1_PARENT_FOLDER_HEADER)).setHeader(
				"ChildNodeName", simple("${header." + CONNECTION2_FILE_HEADER + ".name}")).setHeader(
				"FileOperationRouteCredentials", header(CONNECTION1_CREDENTIALS)).to("direct:ShareSyncHasChild")
			.choice().when(body().isNull()).setBody().method(
				"shareSyncUtil", FIND_FILE_SYSTEM_PATH_FOR_NODE + "${header." + CONNECTION1_PARENT_FOLDER_HEADER + "},${header." + CONNECTION2_FILE_HEADER + "})")
			.setBody().method("shareSyncUtil", "wrapFolderSystemPath(${body})").process(exchange -> exchange.getMessage().getMandatoryBody(
				FileSystemSyncFolder.class).create()).log(LoggingLevel.INFO, LOG_FOLDER_TO_BODY_FROM_CON2).endChoice().end();
	}

	/**
	 * On a miss, sets the name and parentId headers from connection 2's name and connection 1's
	 * parent id. It then calls the SecuRoom CREATE_FOLDER operation with connection 1 credentials
	 * and wraps the response as a sync folder.
	 */
	private void runCreateSecuRoomFolderIfMissing() {
		from(CREATE_SECUROOM_FOLDER_IF_MISSING_URI).routeId(CREATE_SECUROOM_FOLDER_IF_MISSING_URI).errorHandler(noErrorHandler()).setBody(
				header(CONNECTION1_PARENT_FOLDER_HEADER)).setHeader(
				"ChildNodeName", simple("${header." + CONNECTION2_FILE_HEADER + ".name}")).setHeader(
				"FileOperationRouteCredentials", header(CONNECTION1_CREDENTIALS)).to("direct:ShareSyncHasChild")
			.choice().when(body().isNull()).setHeader("name", simple("${header." + CONNECTION2_FILE_HEADER + ".name}")).setHeader(
				"parentId", simple("${header." + CONNECTION1_PARENT_FOLDER_HEADER + ".id}")).toD(
				"dravanix-securoom://" + SecuRoomOperation.CREATE_FOLDER + "?" + SECUTRANSFER_CONNECTION1_CREDENTIALS_URI_PROPERTIES).setBody().method(
				"shareSyncUtil", "wrapSecuRoomSyncFolder").log(LoggingLevel.INFO, LOG_FOLDER_TO_BODY_FROM_CON2).endChoice().end();
	}

	/**
	 * Mark for deletion only passes con1File to shareSyncUtil.markForDeletion and leaves the body
	 * as it is.
	 */
	private void runDelete() {
		from(MARK_FOR_DELETION_URI).routeId(MARK_FOR_DELETION_URI).errorHandler(noErrorHandler()).bean(
			"shareSyncUtil", "markForDeletion(${header." + CONNECTION1_FILE_HEADER + "})").log(
			LoggingLevel.DEBUG, "Marked file/folder for deletion: ${header." + CONNECTION1_FILE_HEADER + "}");
		// When the body is not one of the six known node types, con1File is deleted instead; a
		// caller that passes a known node as body deletes that node. SecuRoom branches keep the
		// node in a property while the body holds only its id for the API call, then restore it so
		// the log can print it. Any other class throws UnsupportedOperationException. The body
		// ends as null.
		from(DELETE_URI).routeId(DELETE_URI).errorHandler(noErrorHandler()).choice().when(
				PredicateBuilder.not(simple(SIMPLE_IS_FILE_SYSTEM_SYNC_FILE + " || " + SIMPLE_IS_FILE_SYSTEM_SYNC_FOLDER + " || " + SIMPLE_IS_SECUROOM_SYNC_FILE + " || " +
					SIMPLE_IS_SECUROOM_SYNC_FOLDER + " || " + SIMPLE_IS_FTP_SYNC_FILE + " || " + SIMPLE_IS_FTP_SYNC_FOLDER))).setBody().header(
				CONNECTION1_FILE_HEADER).endChoice().end().choice().when(simple(SIMPLE_IS_SECUROOM_SYNC_FOLDER)).setProperty(ORIGINAL_BODY, body()).setBody()
			.simple("${body.id}").toD(
				"dravanix-securoom://" + SecuRoomOperation.DELETE_FOLDER + "?" + SECUTRANSFER_DELETE_CREDENTIALS_URI_PROPERTIES).setBody(
				exchangeProperty(ORIGINAL_BODY)).removeProperty(ORIGINAL_BODY).endChoice().when(simple(SIMPLE_IS_SECUROOM_SYNC_FILE)).setProperty(
				ORIGINAL_BODY, body()).setBody().simple("${body.id}").toD(
				"dravanix-securoom://" + SecuRoomOperation.DELETE_FILE + "?" + SECUTRANSFER_DELETE_CREDENTIALS_URI_PROPERTIES).setBody(
				exchangeProperty(ORIGINAL_BODY)).removeProperty(ORIGINAL_BODY).endChoice().when(simple(SIMPLE_IS_FILE_SYSTEM_SYNC_FILE)).process(
				exchange -> exchange.getMessage().getMandatoryBody(FileSystemSyncFile.class).delete()).endChoice().when(
				simple(SIMPLE_IS_FILE_SYSTEM_SYNC_FOLDER)).process(
				exchange -> exchange.getMessage().getMandatoryBody(FileSystemSyncFolder.class).delete()).endChoice().when(
				simple(SIMPLE_IS_FTP_SYNC_FILE + " || " + SIMPLE_IS_FTP_SYNC_FOLDER)).bean(
				"FtpRouteActions", "delete(${header." + DELETE_CONNECTION_CREDENTIALS_HEADER + "}, ${body})").endChoice().otherwise().throwException(
				UnsupportedOperationException.class, UNSUPPORTED_CLASS_EXCEPTION_MESSAGE).endChoice().end().log(
				LoggingLevel.INFO, "Deleted file/folder ${body?.toString()}").setBody(constant(null));
	}

	/**
	 * The incoming body is stashed first, because download routes call this with the source input
	 * stream as body, and the upload after it needs that stream. The child named like connection
	 * 2's node under connection 1's parent is deleted only if it exists, then the stream is put
	 * back.
	 */
	private void runDeleteIfExists() {
		from(DELETE_IF_EXISTS_URI).routeId(DELETE_IF_EXISTS_URI).errorHandler(noErrorHandler()).setHeader(ORIGINAL_BODY, body()).setBody(
				header(CONNECTION1_PARENT_FOLDER_HEADER)).setHeader(
				"ChildNodeName", simple("${header." + CONNECTION2_FILE_HEADER + ".name}")).setHeader(
				"FileOperationRouteCredentials", header(CONNECTION1_CREDENTIALS)).to("direct:ShareSyncHasChild")
			.choice().when(body().isNotNull()).to(DELETE_URI).endChoice().end().setBody(header(ORIGINAL_BODY));
	}

	/**
	 * A rule whose action on either side is error fails through the error route before anything
	 * runs. When both actions are download and connection 2 holds a file, the two files are
	 * exchanged through a unique temporary folder. Connection 2's file is downloaded into it,
	 * connection 1's file is downloaded onto connection 2's side, and the temporary copy is
	 * downloaded onto connection 1's side. The temporary folder is then deleted as the body of the
	 * delete route. Each download sits between two identical SwapConnectionHeadersProcessor steps
	 * over the same header triples, so it sees those triples exchanged and the headers return
	 * afterwards.
	 */
	private void runDoExecuteActions() {
		from(DO_EXECUTE_ACTIONS_URI).routeId(DO_EXECUTE_ACTIONS_URI).errorHandler(noErrorHandler()).choice().when(
				simple("${header." + CONNECTION1_ACTION + ".isError()}")).to(SyncAction.error.getCamelUri()).endChoice().when(
				simple("${header." + CONNECTION2_ACTION + ".isError()}")).to(SyncAction.error.getCamelUri()).endChoice().when(
				PredicateBuilder.and(PredicateBuilder.and(simple("${header." + CONNECTION1_ACTION + ".isDownload()}"), simple("${header." + CONNECTION2_ACTION + ".isDownload()}")),
				simple(SIMPLE_CONNECTION2_IS_SYNC_FILE))).setHeader(TEMPORARY_FOLDER_PARENT_HEADER).method("shareSyncUtil", "findUniqueTemporaryFolder").setHeader(
				TEMPORARY_FOLDER_FILE_HEADER).method(
				"shareSyncUtil", FIND_FILE_SYSTEM_PATH_FOR_NODE + "${header." + TEMPORARY_FOLDER_PARENT_HEADER + "},${header." + CONNECTION2_FILE_HEADER + "})").setHeader(
				TEMPORARY_FOLDER_FILE_HEADER).method("shareSyncUtil", "wrapFileSystemPath(${header." + TEMPORARY_FOLDER_FILE_HEADER + "})").log(
				LoggingLevel.INFO,
				"Swapping files ${header." + CONNECTION1_FILE_HEADER + "} and ${header." + CONNECTION2_FILE_HEADER + "} via temporary folder ${header." + TEMPORARY_FOLDER_FILE_HEADER + "}").process(
				new SwapConnectionHeadersProcessor(
					CONNECTION1_FILE_HEADER, CONNECTION1_PARENT_FOLDER_HEADER, CONNECTION1_CREDENTIALS, TEMPORARY_FOLDER_FILE_HEADER,
					TEMPORARY_FOLDER_PARENT_HEADER, TEMPORARY_FOLDER_CREDENTIALS_HEADER)).to(SyncAction.download.getCamelUri()).process(
				new SwapConnectionHeadersProcessor(
					CONNECTION1_FILE_HEADER, CONNECTION1_PARENT_FOLDER_HEADER, CONNECTION1_CREDENTIALS, TEMPORARY_FOLDER_FILE_HEADER,
					TEMPORARY_FOLDER_PARENT_HEADER, TEMPORARY_FOLDER_CREDENTIALS_HEADER)).process(
				new SwapConnectionHeadersProcessor(
					CONNECTION1_FILE_HEADER, CONNECTION1_PARENT_FOLDER_HEADER, CONNECTION1_CREDENTIALS, CONNECTION2_FILE_HEADER,
					CONNECTION2_PARENT_FOLDER_HEADER, CONNECTION2_CREDENTIALS)).to(SyncAction.download.getCamelUri()).process(
				new SwapConnectionHeadersProcessor(
					CONNECTION1_FILE_HEADER, CONNECTION1_PARENT_FOLDER_HEADER, CONNECTION1_CREDENTIALS, CONNECTION2_FILE_HEADER,
					CONNECTION2_PARENT_FOLDER_HEADER, CONNECTION2_CREDENTIALS)).process(
				new SwapConnectionHeadersProcessor(
					CONNECTION2_FILE_HEADER, CONNECTION2_PARENT_FOLDER_HEADER, CONNECTION2_CREDENTIALS, TEMPORARY_FOLDER_FILE_HEADER,
					TEMPORARY_FOLDER_PARENT_HEADER, TEMPORARY_FOLDER_CREDENTIALS_HEADER)).to(SyncAction.download.getCamelUri()).process(
				new SwapConnectionHeadersProcessor(
					CONNECTION1_FILE_HEADER, CONNECTION1_PARENT_FOLDER_HEADER, CONNECTION1_CREDENTIALS, CONNECTION2_FILE_HEADER,
					CONNECTION2_PARENT_FOLDER_HEADER, CONNECTION2_CREDENTIALS)).setBody(header(CONNECTION1_PARENT_FOLDER_HEADER)).to(
				SyncAction.delete.getCamelUri()).endChoice().otherwise().toD("${header." + CONNECTION1_ACTION + ".camelUri}").process(
				new SwapConnectionHeadersProcessor()).toD("${header." + CONNECTION2_ACTION + ".camelUri}").endChoice().end();
	}

	/**
	 * The body starts as the source node and is replaced by its input stream when it is a file; a
	 * folder stays as the body. The target is chosen by the class of connection 1's parent. A null
	 * parent throws SyncException, which the entry route's handler catches so that only this pair
	 * is skipped. After an activity is registered, the body is cleared.
	 */
	private void runDownload() {
		from(DOWNLOAD_URI).routeId(DOWNLOAD_URI).errorHandler(noErrorHandler()).setBody(header(CONNECTION2_FILE_HEADER)).to(FIND_INPUT_STREAM_URI).choice().when(
				simple(SIMPLE_CONNECTION1_PARENT_IS_NULL)).throwException(
				SyncException.class,
				"Tried to download file/folder ${header." + CONNECTION2_FILE_HEADER + "}, but no folder was created for it." +
					" Make sure to update the rules to have the folder created beforehand. Skipping it now").endChoice().when(
				simple(SIMPLE_CONNECTION1_PARENT_IS_SECUROOM_SYNC_FOLDER)).to(DOWNLOAD_TO_SECUROOM_URI).endChoice().when(
				simple(SIMPLE_CONNECTION1_PARENT_IS_FILE_SYSTEM_SYNC_FOLDER)).to(DOWNLOAD_TO_FILE_SYSTEM_URI).endChoice().when(
				simple(SIMPLE_CONNECTION1_PARENT_IS_FTP_FOLDER)).to(DOWNLOAD_TO_FTP_URI).endChoice().otherwise().throwException(
				UnsupportedOperationException.class, UNSUPPORTED_CLASS_CON1_PARENT_EXCEPTION_MESSAGE).endChoice().end().bean(
				ShareSyncActivityService.class, "registerDownloadActivity(${header.sync.activity.connection1},${header.con2File})").setBody(
				constant(null));
	}

	/**
	 * For a file, any existing target child is deleted and the stream is uploaded with the
	 * source's content length. The new child is then looked up again through ShareSyncHasChild, so
	 * its last-modified time can be set to the source's. A folder delegates to FTP folder
	 * creation, and other classes throw.
	 */
	private void runDownloadToFTP() {
		from(DOWNLOAD_TO_FTP_URI).routeId(DOWNLOAD_TO_FTP_URI).errorHandler(noErrorHandler()).choice().when(
				simple(SIMPLE_CONNECTION2_IS_SYNC_FILE)).to(DELETE_IF_EXISTS_URI).setHeader(
				"TargetFile", simple("${header." + CONNECTION1_PARENT_FOLDER_HEADER + ".resolveChild(${header." + CONNECTION2_FILE_HEADER + ".name})}")).bean(
				"FtpRouteActions", "upload(" + "${header." + CONNECTION1_CREDENTIALS + "}," + "${header.TargetFile}," + "${body}," + "${header." +
					CONNECTION2_FILE_HEADER + ".getContentLength()})").setHeader(
				"FileOperationRouteCredentials", header(CONNECTION1_CREDENTIALS)).setHeader(
				"ChildNodeName", simple("${header." + CONNECTION2_FILE_HEADER + ".name}")).setBody(
				header(CONNECTION1_PARENT_FOLDER_HEADER)).to("direct:ShareSyncHasChild").bean(
				"FtpRouteActions",
				"setLastModified(${header." + CONNECTION1_CREDENTIALS + "}," + "${body}," + "${header." + CONNECTION2_FILE_HEADER + ".getLastModified()})").log(
				LOG_FILE_TO_BODY_FROM_CON2).endChoice().when(simple(SIMPLE_CONNECTION2_IS_SYNC_FOLDER)).to(
				CREATE_FTP_FOLDER_IF_MISSING_URI).endChoice().otherwise().throwException(
				UnsupportedOperationException.class, UNSUPPORTED_CLASS_CON2_FILE_EXCEPTION_MESSAGE).endChoice().end();
	}

	/**
	 * The target path is found, then reshaped by RouteUtil for the file endpoint, whose URI
	 * appends &keepLastModified=true. With that option the file component applies
	 * CamelFileLastModified, here the source's time, to the written file. CamelFileNameProduced
	 * then gives the written path, which is wrapped as the new body.
	 */
	private void runDownloadToFileSystem() {
		from(DOWNLOAD_TO_FILE_SYSTEM_URI).routeId(DOWNLOAD_TO_FILE_SYSTEM_URI).errorHandler(noErrorHandler()).choice().when(
				simple(SIMPLE_CONNECTION2_IS_SYNC_FILE)).to(DELETE_IF_EXISTS_URI).setHeader(
				"CamelFilePath").method("shareSyncUtil", FIND_FILE_SYSTEM_PATH_FOR_NODE + "${header." + CONNECTION1_PARENT_FOLDER_HEADER + "},${header." +
					CONNECTION2_FILE_HEADER + "})").setHeader(
				"CamelFilePath").method(
					RouteUtil.class, "splitFilePathForCamelFileComponent(${header.CamelFilePath})").setHeader(
				"CamelFileLastModified", simple("${header." + CONNECTION2_FILE_HEADER + ".getLastModified()}")).toD(
				"file://${header.CamelFilePath}&keepLastModified=true").setBody().header("CamelFileNameProduced").setBody().method(
				"shareSyncUtil", "wrapFileSystemPath").log(LOG_FILE_TO_BODY_FROM_CON2).endChoice().when(
				simple(SIMPLE_CONNECTION2_IS_SYNC_FOLDER)).to(CREATE_FILE_SYSTEM_FOLDER_IF_MISSING_URI).endChoice().otherwise().throwException(
				UnsupportedOperationException.class, UNSUPPORTED_CLASS_CON2_FILE_EXCEPTION_MESSAGE).endChoice().end();
	}

	/**
	 * For a file, shareSyncUtil builds an upload object from the source node, the stream in the
	 * body and the target parent. Its file field is uploaded with connection 1 credentials. The
	 * VERSIONING strategy is applied when a file of that name already exists, rather than deleting
	 * first as the other targets do.
	 */
	private void runDownloadToSecuRoom() {
		from(DOWNLOAD_TO_SECUROOM_URI).routeId(DOWNLOAD_TO_SECUROOM_URI).errorHandler(noErrorHandler()).choice().when(
				simple(SIMPLE_CONNECTION2_IS_SYNC_FILE)).setBody().method(
				"shareSyncUtil", "createSecuRoomSyncFile(${header." + CONNECTION2_FILE_HEADER + "},${body},${header." + CONNECTION1_PARENT_FOLDER_HEADER + "})").setBody().simple(
				"${body.file}").toD(
				"dravanix-securoom://" + SecuRoomOperation.UPLOAD + "?" + SECUTRANSFER_CONNECTION1_CREDENTIALS_URI_PROPERTIES + "&fileExistsStrategy=" +
					UploadStrategy.VERSIONING).setBody().method("shareSyncUtil", "wrapFile").log(LOG_FILE_TO_BODY_FROM_CON2).endChoice().when(
				simple(SIMPLE_CONNECTION2_IS_SYNC_FOLDER)).to(CREATE_SECUROOM_FOLDER_IF_MISSING_URI).endChoice().otherwise().throwException(
				UnsupportedOperationException.class, UNSUPPORTED_CLASS_CON2_FILE_EXCEPTION_MESSAGE).endChoice().end();
	}

	/**
	 * Always throws a SyncException listing the rule and both connections' nodes and parents. The
	 * entry route's onException catches it and marks ExceptionOccurred.
	 */
	private void runError() {
		from(ERROR_URI).routeId(ERROR_URI).errorHandler(noErrorHandler()).throwException(
			SyncException.class, "\nRule: \"${header." + RULE_HEADER + "}\"\n" + "file/folder 1: \"${header." + CONNECTION1_FILE_HEADER +
				"?.toString()}\",\n" + "parent folder 1: \"${header." + CONNECTION1_PARENT_FOLDER_HEADER + "?.toString()}\",\n" + "file/folder 2: \"${header." +
				CONNECTION2_FILE_HEADER + "?.toString()}\",\n" + "parent folder 2: \"${header." + CONNECTION2_PARENT_FOLDER_HEADER + "?.toString()}\"");
	}

	/**
	 * The source is always connection 2, so SecuRoom downloads use connection 2 credentials, and
	 * the temporary fileId header is removed so it does not leak into later steps. Folders are
	 * only logged and keep their node as body. A body matching none of the branches also passes
	 * through unchanged.
	 */
	private void runFindInputStream() {
		from(FIND_INPUT_STREAM_URI).routeId(FIND_INPUT_STREAM_URI).errorHandler(noErrorHandler()).choice().when(
				simple(SIMPLE_IS_SECUROOM_SYNC_FOLDER + " || " + SIMPLE_IS_FILE_SYSTEM_SYNC_FOLDER + " || " + SIMPLE_IS_FTP_SYNC_FOLDER)).log(
				LoggingLevel.DEBUG, "Did not load inputStream for ${body?.name}, as its a folder").id(FIND_INPUT_STREAM_FOLDER_ID).endChoice().when(
				simple(SIMPLE_IS_SECUROOM_SYNC_FILE)).setHeader("fileId", simple("${body.id}")).toD(
				"dravanix-securoom://" + SecuRoomOperation.DOWNLOAD_FILE + "?" + SECUTRANSFER_CONNECTION2_CREDENTIALS_URI_PROPERTIES).removeHeader("fileId").setBody().simple(
				"${body.inputStream}").endChoice().when(simple(SIMPLE_IS_FILE_SYSTEM_SYNC_FILE)).setBody().simple(
				"${body.inputStream}").endChoice().when(simple(SIMPLE_IS_FTP_SYNC_FILE)).setBody().method(
				"FtpRouteActions", "getInputStream(*,${header." + CONNECTION2_CREDENTIALS + "},${body})").endChoice().end();
	}

	/**
	 * The none action changes nothing on either side; it only writes a debug log of both nodes and
	 * their parents.
	 */
	private void runNone() {
		from(NONE_URI).routeId(NONE_URI).errorHandler(noErrorHandler()).log(
			LoggingLevel.DEBUG, "Executing no action for\n" + "file/folder 1: \"${header." + CONNECTION1_FILE_HEADER +
				"?.toString()}\",\n" + "parent folder 1: \"${header." + CONNECTION1_PARENT_FOLDER_HEADER + "?.toString()}\",\n" +
				"file/folder 2: \"${header." + CONNECTION2_FILE_HEADER + "?.toString()}\",\n" + "parent folder 2: \"${header." +
				CONNECTION2_PARENT_FOLDER_HEADER + "?.toString()}\"");
	}
}
