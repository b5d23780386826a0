/*
 * Lists the properties datarooms can be sorted by; toString gives each constant's GraphQL name.
 */
package com.dravanix.sdk.graphql.generated;

public enum DataroomSortPropertyGQL
{
	ID( "ID" ),

	CREATED_AT( "CREATED_AT" ),

	NAME( "NAME" );

	private final String graphqlName;


	DataroomSortPropertyGQL( String graphqlName )
	{
		this.graphqlName = graphqlName;
	}

	@Override
	public String toString()
	{
		return graphqlName;
	}


}
