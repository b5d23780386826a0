/*
 * Sends the mail over SMTP or SMTPS. From, Subject and To are resolved as templates against the
 * body, and Reply-To copies From. Attachments are filtered by the configured file-name regex, and
 * the collected route files are attached. The body is rendered from a Velocity template file,
 * using the context that updateWithVelocityContextFromExchangeBody put into the body. The endpoint
 * URI comes from buildSmtpUri, whose useHeader* options make the mail endpoint read the headers
 * set here.
 */
package com.dravanix.camel.route.component;

import com.dravanix.camel.config.ComponentType;
import com.dravanix.camel.config.component.SmtpConfiguration;
import com.dravanix.camel.model.datatype.file.RouteFile;
import com.dravanix.camel.processor.MailAttachmentFilter;
import com.dravanix.camel.route.RouteComponentBuilder;
import com.dravanix.camel.route.RouteUtil;
import com.dravanix.camel.routes.exchangehandler.TemplateParserHandler;
import com.dravanix.camel.routes.exchangehandler.VelocityTemplateHandler;

import java.net.URISyntaxException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import lombok.NonNull;

import org.apache.camel.Exchange;
import org.apache.camel.ExchangeProperty;
import org.apache.camel.attachment.AttachmentMessage;
import org.apache.camel.attachment.DefaultAttachment;
import org.apache.camel.model.ProcessorDefinition;
import org.apache.camel.util.URISupport;
import org.apache.commons.lang3.StringUtils;
import org.springframework.util.Assert;

public class SmtpComponent extends RouteComponentBuilder<SmtpConfiguration> {

	public SmtpComponent(@NonNull String routeName,
	                     @NonNull ComponentType componentType,
	                     Integer routeStartPriority,
	                     String displayName,
	                     String description,
	                     String supportLink,
	                     @NonNull SmtpConfiguration configuration,
	                     @NonNull RouteUtil routeUtil) {
		super(routeName, componentType, routeStartPriority, displayName, description, supportLink, configuration, routeUtil);
	}

	protected String buildSmtpUri() throws URISyntaxException {
		// Fails with IllegalArgumentException when the URL is null, empty or only whitespace.
		Assert.hasText(getConfiguration().getSmtpUrl(), "No smtp url was given");

		String protocol;
		if (getConfiguration().getEnableSslSecurity()) {
			protocol = "smtps";
		} else {
			protocol = "smtp";
		}

		// A LinkedHashMap keeps the parameters in insertion order, so the same configuration
		// always yields the same query string.
		final Map<String, Object> parameters = new LinkedHashMap<>();
		// An empty or null username or password is left out of the URI entirely.
		if (StringUtils.isNotEmpty(getConfiguration().getUsername())) {
			parameters.put("username", getConfiguration().getUsername());
		}
		if (StringUtils.isNotEmpty(getConfiguration().getPassword())) {
			parameters.put("password", getConfiguration().getPassword());
		}
		if (getConfiguration().isBodyIsHtml()) {
			parameters.put("contentType", "text/html");
		}
		if (getConfiguration().isEnableTlsSecurity()) {
			parameters.put("mail.smtp.starttls.enable", String.valueOf(true));
		}
		// These four flags are always set, so recipients, sender, subject and reply-to come from
		// the headers that configureRoute sets.
		parameters.put("useHeaderRecipients", String.valueOf(true));
		parameters.put("useHeaderFrom", String.valueOf(true));
		parameters.put("useHeaderSubject", String.valueOf(true));
		parameters.put("useHeaderReplyTo", String.valueOf(true));

		// The ":port" part is added only when a port is configured; the query string is built and
		// encoded by URISupport.
		return String.format("%s://%s%s?%s",
				protocol,
				getConfiguration().getSmtpUrl(),
				getConfiguration().getPort() != null ? ":" + getConfiguration().getPort() : "",
				URISupport.createQueryString(parameters)
		);
	}

	@Override
	public ProcessorDefinition<?> configureRoute() throws Exception {
		// The Velocity context must be in the body before the velocity endpoint runs. The
		// attachment filter and addRouteFilesToAttachmentMessage run before rendering, so they
		// still see the exchange as it was before the body was replaced. Content-Type is set after
		// rendering and removed after sending; its value matches the contentType parameter put in
		// the URI.
		return getRouteUtil()
				.from(this)
				.setProperty("OriginalMessageBody")
					.body()
				.bean(VelocityTemplateHandler.class, "updateWithVelocityContextFromExchangeBody")
				.setProperty("TemplateParserHandlerTargetString", constant(getConfiguration().getFrom()))
				.setHeader("From")
					.method(TemplateParserHandler.class, "substituteUsingTemplateParserCreatedFromBody")
				.setProperty("TemplateParserHandlerTargetString", constant(getConfiguration().getSubject()))
				.setHeader("Subject")
					.method(TemplateParserHandler.class, "substituteUsingTemplateParserCreatedFromBody")
				.setProperty("TemplateParserHandlerTargetString", constant(getConfiguration().getTo()))
				.setHeader("To")
					.method(TemplateParserHandler.class, "substituteUsingTemplateParserCreatedFromBody")
				.setHeader("Reply-To", header("From"))
				.process(getMailAttachmentFilter())
				.bean(SmtpComponent.class, "addRouteFilesToAttachmentMessage")
				.to("velocity:file://" + getConfiguration().getBodyTemplateFilePath() + "?contentCache=true&allowTemplateFromHeader=true") // Velocity context is taken as body, which should have been previously set by updateWithVelocityContextFromExchangeBody
				.setHeader(Exchange.CONTENT_TYPE, constant(getContentType()))
				.to(buildSmtpUri())
				.removeHeader(Exchange.CONTENT_TYPE);
	}

	/**
	 * The regex is compiled once, when the route is built. matches() needs the whole file name to
	 * match: ".*\.pdf" accepts "a.pdf" but not "a.pdf.bak". The attachments argument is ignored.
	 */
	private MailAttachmentFilter getMailAttachmentFilter() {
		final Pattern pattern = Pattern.compile(getConfiguration().getMatchingFileRegex());

		return new MailAttachmentFilter((file, attachments) -> pattern.matcher(file.getName()).matches());
	}

	/**
	 * Called as a bean by configureRoute. The RouteFilesCollectFromFileFilter property must hold a
	 * list, since a null list throws NullPointerException. Each file is attached under its own
	 * name, so two files with the same name use one key.
	 */
	public static void addRouteFilesToAttachmentMessage(Exchange exchange, @ExchangeProperty("RouteFilesCollectFromFileFilter") List<RouteFile> routeFiles) {
		AttachmentMessage message = exchange.getMessage(AttachmentMessage.class);
		routeFiles.forEach(file -> {
			DefaultAttachment attachment = new DefaultAttachment(file);
			message.addAttachmentObject(file.getName(), attachment);
		});
	}

	private String getContentType() {
		return getConfiguration().isBodyIsHtml() ? "text/html" : "text/plain";
	}
}
