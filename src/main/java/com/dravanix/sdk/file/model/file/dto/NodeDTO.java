/*
 * Base of the file model, carrying a uuid and a name that are serialized under those JSON keys.
 * Lombok generates the accessors, both constructors, and equals and hashCode over the two fields.
 */
package com.dravanix.sdk.file.model.file.dto;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * Represents a node on the DRAVANIX server, identified by its uuid and carrying a name.
 *
 * @see FileDTO
 */
@Getter
@Setter
@AllArgsConstructor
@NoArgsConstructor
@EqualsAndHashCode
@ToString
public class NodeDTO implements Serializable {

	@JsonProperty("uuid")
	protected String uuid;

	@JsonProperty("name")
	protected String name;
}
