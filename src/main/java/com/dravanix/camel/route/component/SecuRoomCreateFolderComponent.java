/*
 * Builds the route that makes sure a folder with the configured name exists under the configured
 * parent, then records that folder's data in the mail. Each configured template (server URL, user,
 * parent id, name) is resolved against the current body: the template goes into the
 * TemplateParserHandlerTargetString property, and substituteUsingTemplateParserCreatedFromBody
 * then fills the header, so the property must be set right before each header. The findChildren
 * lookup picks the case. An empty result creates the folder, an existing folder is reused, and an
 * existing file stops the route. The folder's fields are then written into the saved original body
 * under "folder.*" keys.
 */
package com.dravanix.camel.route.component;

import com.dravanix.camel.config.ComponentType;
import com.dravanix.camel.config.component.SecuRoomCreateFolderConfiguration;
import com.dravanix.camel.route.RouteComponentBuilder;
import com.dravanix.camel.route.RouteUtil;
import com.dravanix.camel.routes.exchangehandler.TemplateParserHandler;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import lombok.NonNull;

import org.apache.camel.model.ChoiceDefinition;
import org.apache.camel.model.ProcessorDefinition;

/**
 * Creates a folder in SecuRoom
 */
@SuppressFBWarnings(
		value = "FCCD_FIND_CLASS_CIRCULAR_DEPENDENCY",
		justification = "False positive, as the circular dependency in the configuration is only a getter with the class and not value"
)
public class SecuRoomCreateFolderComponent extends RouteComponentBuilder<SecuRoomCreateFolderConfiguration> {

	/**
	 * Endpoint called only when findChildren returned no entry with the configured name.
	 */
	protected static final String CAMEL_CREATE_FOLDER_URI = "dravanix-securoom://createFolder";

	/**
	 * Lookup endpoint that reads the serverUri, userIdentifier, parentId and fileNameFilter
	 * headers set just before it.
	 */
	protected static final String CAMEL_FIND_CHILDREN_URI = "dravanix-securoom://findChildren";

	private static final String FOLDER = "folder";

	private static final String DOT = ".";

	private static final String _ID = "id";

	/**
	 * Resolves to "folder.id", the key under which the folder's id is stored in the mail.
	 */
	public static final String FOLDER_ID = FOLDER + DOT + _ID;

	private static final String _LAST_MODIFIED = "lastModified";

	/**
	 * Resolves to "folder.lastModified", but its value comes from the folder's
	 * fileSystemLastModified field, not from a field named lastModified.
	 */
	public static final String FOLDER_LAST_MODIFIED = FOLDER + DOT + _LAST_MODIFIED;

	private static final String _NAME = "name";

	/**
	 * Resolves to "folder.name", filled from the folder's own name, not from the configured
	 * template.
	 */
	public static final String FOLDER_NAME = FOLDER + DOT + _NAME;

	private static final String _PARENT_FOLDER_ID = "parentFolderId";

	/**
	 * Resolves to "folder.parentFolderId"; the same suffix is also used as the field read from the
	 * folder.
	 */
	public static final String FOLDER_PARENT_FOLDER_ID = FOLDER + DOT + _PARENT_FOLDER_ID;

	private static final String _DATAROOM_ID = "dataroomId";

	/**
	 * Resolves to "folder.dataroomId".
	 */
	public static final String FOLDER_DATAROOM_ID = FOLDER + DOT + _DATAROOM_ID;

	public SecuRoomCreateFolderComponent(@NonNull String routeName,
	                                     @NonNull ComponentType componentType,
	                                     Integer routeStartPriority,
	                                     String displayName,
	                                     String description,
	                                     String supportLink,
	                                     @NonNull SecuRoomCreateFolderConfiguration configuration,
	                                     @NonNull RouteUtil routeUtil) {
		super(routeName, componentType, routeStartPriority, displayName, description, supportLink, configuration, routeUtil);
	}

	@Override
	@SuppressFBWarnings(
			value = "OC_OVERZEALOUS_CASTING",
			justification = "False positive"
	)
	public ProcessorDefinition<?> configureRoute() throws Exception {
		// The original body is saved first because findChildren replaces the body with its result
		// list, and the later updateMailWithProperty calls write into that saved object. In the
		// create branch the saved body is put back before name and parentId are resolved, because
		// the template parser reads the current body. When the list is not empty, only element 0
		// is inspected. For example, if findChildren returns one entry whose isFile() is false,
		// the body becomes body[0].getFolder(). Its id is then stored under "folder.id". If that
		// entry is a file, IllegalArgumentException is thrown with the configured, unresolved
		// name.
		return getRouteUtil()
				.from(this)
				.setProperty("OriginalMessageBody", body())
				.setProperty("TemplateParserHandlerTargetString", constant(getConfiguration().getDravanixServerUrl()))
				.setHeader("serverUri")
					.method(TemplateParserHandler.class, "substituteUsingTemplateParserCreatedFromBody")
				.setProperty("TemplateParserHandlerTargetString", constant(getConfiguration().getUser()))
				.setHeader("userIdentifier")
					.method(TemplateParserHandler.class, "substituteUsingTemplateParserCreatedFromBody")
				.setProperty("TemplateParserHandlerTargetString", constant(getConfiguration().getParentUuid()))
				.setHeader("parentId")
					.method(TemplateParserHandler.class, "substituteUsingTemplateParserCreatedFromBody")
				.setProperty("TemplateParserHandlerTargetString", constant(getConfiguration().getName()))
				.setHeader("fileNameFilter")
					.method(TemplateParserHandler.class, "substituteUsingTemplateParserCreatedFromBody")
				.to(CAMEL_FIND_CHILDREN_URI)
				.choice()
					.when(simple("${body.size()} == 0"))
						.setBody()
							.exchangeProperty("OriginalMessageBody")
						.setProperty("TemplateParserHandlerTargetString", constant(getConfiguration().getName()))
						.setHeader("name")
							.method(TemplateParserHandler.class, "substituteUsingTemplateParserCreatedFromBody")
						.setProperty("TemplateParserHandlerTargetString", constant(getConfiguration().getParentUuid()))
						.setHeader("parentId")
							.method(TemplateParserHandler.class, "substituteUsingTemplateParserCreatedFromBody")
						.to(CAMEL_CREATE_FOLDER_URI)
					.endChoice()
					.otherwise()
						.choice()
							.when(simple("${body[0].isFile()} == false"))
								.setBody(simple("${body[0].getFolder()}"))
							.endChoice()
							.otherwise()
								.throwException(IllegalArgumentException.class, "Can't create folder at location since a file with that name already exists: " + getConfiguration().getName())
							.endChoice()
						.end()
					.endChoice()
				.end()
				.bean(RouteUtil.class, "updateMailWithProperty(${exchangeProperty.OriginalMessageBody},'" + FOLDER_ID + "',${body." + _ID + "})")
				.bean(RouteUtil.class, "updateMailWithProperty(${exchangeProperty.OriginalMessageBody},'" + FOLDER_LAST_MODIFIED + "',${body.fileSystemLastModified})")
				.bean(RouteUtil.class, "updateMailWithProperty(${exchangeProperty.OriginalMessageBody},'" + FOLDER_PARENT_FOLDER_ID + "',${body." + _PARENT_FOLDER_ID + "})")
				.bean(RouteUtil.class, "updateMailWithProperty(${exchangeProperty.OriginalMessageBody},'" + FOLDER_DATAROOM_ID + "',${body." + _DATAROOM_ID + "})")
				.bean(RouteUtil.class, "updateMailWithProperty(${exchangeProperty.OriginalMessageBody},'" + FOLDER_NAME + "',${body." + _NAME + "})")
				.removeHeader("name")
				.removeHeader("parentId")
				.removeHeader("parentId")
				.removeHeader("fileNameFilter")
				.removeHeader("serverUri")
				.removeHeader("userIdentifier");
	}

}
