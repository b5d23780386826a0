/*
 * Holds the configuration built by SecuRoomComponent and turns it into the Camel producer or
 * consumer for its operation. Both factory methods switch on the configuration's operation and
 * cast the configuration to the subclass built for that operation, so the operation and the
 * concrete type must always agree. POLL is served only by PollingFileConsumer, and every other
 * operation only by its own producer.
 */
package com.dravanix.camel.component.securoom;

import com.dravanix.camel.component.BaseDRAVANIXEndpoint;
import com.dravanix.camel.component.securoom.configuration.AssignAccessRoleConfiguration;
import com.dravanix.camel.component.securoom.configuration.CreateDataroomConfiguration;
import com.dravanix.camel.component.securoom.configuration.CreateFolderConfiguration;
import com.dravanix.camel.component.securoom.configuration.DeleteFileConfiguration;
import com.dravanix.camel.component.securoom.configuration.DeleteFolderConfiguration;
import com.dravanix.camel.component.securoom.configuration.DownloadFileConfiguration;
import com.dravanix.camel.component.securoom.configuration.FileActivityReportForDataroomConfiguration;
import com.dravanix.camel.component.securoom.configuration.FilePollConfiguration;
import com.dravanix.camel.component.securoom.configuration.FindAccessRolesConfiguration;
import com.dravanix.camel.component.securoom.configuration.FindChildrenConfiguration;
import com.dravanix.camel.component.securoom.configuration.RevokeAccessForFolderConfiguration;
import com.dravanix.camel.component.securoom.configuration.RevokeAllAccessOfUserConfiguration;
import com.dravanix.camel.component.securoom.configuration.SecuPassV3ReleaseConfiguration;
import com.dravanix.camel.component.securoom.configuration.SecuRoomRouteConfiguration;
import com.dravanix.camel.component.securoom.configuration.UploadFileConfiguration;
import com.dravanix.camel.component.securoom.consumer.PollingFileConsumer;
import com.dravanix.camel.component.securoom.producer.AssignAccessRoleProducer;
import com.dravanix.camel.component.securoom.producer.CreateDataroomProducer;
import com.dravanix.camel.component.securoom.producer.CreateFolderProducer;
import com.dravanix.camel.component.securoom.producer.DeleteFileProducer;
import com.dravanix.camel.component.securoom.producer.DeleteFolderProducer;
import com.dravanix.camel.component.securoom.producer.DownloadFileProducer;
import com.dravanix.camel.component.securoom.producer.FileActivityReportForDataroomProducer;
import com.dravanix.camel.component.securoom.producer.FindAccessRolesProducer;
import com.dravanix.camel.component.securoom.producer.FindChildrenProducer;
import com.dravanix.camel.component.securoom.producer.RevokeAccessForFolderProducer;
import com.dravanix.camel.component.securoom.producer.RevokeAllAccessOfUserProducer;
import com.dravanix.camel.component.securoom.producer.SecuPassV3ReleaseProducer;
import com.dravanix.camel.component.securoom.producer.UploadFileProducer;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;

import org.apache.camel.Category;
import org.apache.camel.Consumer;
import org.apache.camel.Processor;
import org.apache.camel.Producer;
import org.apache.camel.spi.UriEndpoint;
import org.apache.camel.spi.UriParam;

/**
 * Because callSuper is true and Lombok uses all non-static fields, equality compares the
 * configuration together with the base endpoint's fields.
 */
@UriEndpoint(scheme = "dravanix-securoom", title = "DRAVANIX SecuRoom Domain", syntax = "dravanix-securoom:operation", firstVersion = "1.28", category = {Category.API})
@EqualsAndHashCode(callSuper = true)
@SuppressFBWarnings(value = "FCCD_FIND_CLASS_CIRCULAR_DEPENDENCY", justification = "A Camel producer needs the endpoint reference. There is nothing we can do about that")
public class SecuRoomEndpoint extends BaseDRAVANIXEndpoint {
	// Every producer or consumer created here gets this same instance. If the setter replaces it
	// with a subclass that does not match its operation, the casts below throw ClassCastException.
	@UriParam
	@Getter
	@Setter
	private SecuRoomRouteConfiguration configuration;

	// The endpoint configurer dereferences this configuration for serverUri and userIdentifier, so
	// it must not be null. The component always supplies one.
	public SecuRoomEndpoint(String endpointUri, SecuRoomComponent component, SecuRoomRouteConfiguration configuration) {
		super(endpointUri, component);
		this.configuration = configuration;
	}

	// Only POLL can consume. Using any other operation as a route's consumer throws, and the
	// message names the operation.
	@Override
	public Consumer createConsumer(Processor processor) throws Exception {
		return switch (configuration.getOperation()) {
			case POLL -> new PollingFileConsumer(this, processor, (FilePollConfiguration) configuration);
			default -> throw new UnsupportedOperationException("No consumer exists for operation " + configuration.getOperation());
		};
	}

	// Unlike the consumer switch, this one lists every operation and has no default. The compiler
	// therefore rejects a new SecuRoomOperation constant until it gets a producer or an explicit
	// throw. Each producer receives the endpoint and its typed configuration.
	@Override
	public Producer createProducer() throws Exception {
		return switch (configuration.getOperation()) {
			// POLL is rejected by name so that the switch without a default still covers every
			// constant.
			case POLL -> throw new UnsupportedOperationException("POLL can not be used as a producer");
			case UPLOAD -> new UploadFileProducer(this, (UploadFileConfiguration) this.configuration);
			case CREATE_FOLDER -> new CreateFolderProducer(this, (CreateFolderConfiguration) this.configuration);
			case CREATE_DATAROOM -> new CreateDataroomProducer(this, (CreateDataroomConfiguration) this.configuration);
			case DELETE_FOLDER -> new DeleteFolderProducer(this, (DeleteFolderConfiguration) this.configuration);
			case DELETE_FILE -> new DeleteFileProducer(this, (DeleteFileConfiguration) this.configuration);
			case DOWNLOAD_FILE -> new DownloadFileProducer(this, (DownloadFileConfiguration) this.configuration);
			case FIND_CHILDREN -> new FindChildrenProducer(this, (FindChildrenConfiguration) this.configuration);
			case ASSIGN_ACCESS_ROLE -> new AssignAccessRoleProducer(this, (AssignAccessRoleConfiguration) this.configuration);
			case REVOKE_ALL_ACCESS_OF_USER -> new RevokeAllAccessOfUserProducer(this, (RevokeAllAccessOfUserConfiguration) this.configuration);
			case REVOKE_ACCESS_FOR_FOLDER -> new RevokeAccessForFolderProducer(this, (RevokeAccessForFolderConfiguration) this.configuration);
			case FIND_ACCESS_ROLES -> new FindAccessRolesProducer(this, (FindAccessRolesConfiguration) this.configuration);
			case RELEASE -> new SecuPassV3ReleaseProducer(this, (SecuPassV3ReleaseConfiguration) this.configuration);
			case FILE_ACTIVITY_REPORT_FOR_DATAROOM -> new FileActivityReportForDataroomProducer(this, (FileActivityReportForDataroomConfiguration) this.configuration);
		};

	}
}
