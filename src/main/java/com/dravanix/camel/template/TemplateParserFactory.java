/*
 * Hands Spring-managed TemplateParser instances to code that is not itself a bean. Spring calls
 * setApplicationContext when it creates this component and the context is stored in a static field
 * that getTemplateParser reads, so getTemplateParser must not be called before that happens.
 */
package com.dravanix.camel.template;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import lombok.NonNull;

import org.springframework.beans.factory.config.ConfigurableBeanFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/** This class is a {@link Component}, which writes its injected {@link ApplicationContext} static, making it accessible in all
 * contexts for {@link #getTemplateParser()}. {@link TemplateParser} is registered as a prototype bean, so each call returns a new instance. */
@Component
public class TemplateParserFactory implements ApplicationContextAware {
	private static ApplicationContext context;

	public static TemplateParser getTemplateParser() {
		return context.getBean(TemplateParser.class);
	}

	// SpotBugs: ignore "assignment to static field from instance method of this" because that is the point in this class
	@SuppressFBWarnings(value = {"ST_WRITE_TO_STATIC_FROM_INSTANCE_METHOD"}, justification = "The whole point of this class is to move the ApplicationContext to be static, so we can" +
			"reference it outside of beans")
	@Override public void setApplicationContext(@NonNull ApplicationContext applicationContext) {
		context = applicationContext;
	}

	@SuppressWarnings("unused")
	@Scope(ConfigurableBeanFactory.SCOPE_PROTOTYPE)
	@Bean public TemplateParser templateParser() {
		return new TemplateParser();
	}
}
