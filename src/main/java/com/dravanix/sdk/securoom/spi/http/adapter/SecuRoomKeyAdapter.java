/*
 * Finds which users of a SecuRoom parent can receive a file's symmetric key, wraps that key with
 * each user's SecuPass public key, and registers the wrapped keys and the file's encryption
 * metadata through GraphQL mutations. Upload flows call getUserWithFileEncryptionKeys, or the
 * sharer or SecuPass variants, to build UserWithFileEncryptionKey entries. They then call
 * encryptFileEncryptionKeyWithPublicKey to fill in each entry's encrypted key, and one of the
 * upload or register methods to send the entries. Downloads go the other way:
 * getUserFileEncryptedKey fetches the caller's wrapped key for a file, and
 * decryptFileEncryptionKey unwraps it. Every request uses the shared UserContext.
 */
package com.dravanix.sdk.securoom.spi.http.adapter;

import com.dravanix.sdk.base.api.EncryptionFacadeV3;
import com.dravanix.sdk.base.api.crypto.util.CryptoUtilV3;
import com.dravanix.sdk.base.api.crypto.util.V3CryptoConfiguration;
import com.dravanix.sdk.base.api.exception.DRAVANIXCryptoException;
import com.dravanix.sdk.base.api.exception.DRAVANIXException;
import com.dravanix.sdk.base.api.exception.GenericDRAVANIXException;
import com.dravanix.sdk.base.api.util.GraphQLUtil;
import com.dravanix.sdk.base.api.util.RequestUtil;
import com.dravanix.sdk.base.model.UserContext;
import com.dravanix.sdk.graphql.generated.AssignedAccessRoleGQL;
import com.dravanix.sdk.graphql.generated.FileEncryptionKeyInputGQL;
import com.dravanix.sdk.graphql.generated.FileEncryptionMetaDataInputGQL;
import com.dravanix.sdk.graphql.generated.InitializationVectorInputGQL;
import com.dravanix.sdk.graphql.generated.ListContentFromDataroomOnWhichIHaveAccessV2QueryRequest;
import com.dravanix.sdk.graphql.generated.PaginatedDataroomContentProjection;
import com.dravanix.sdk.graphql.generated.ParentGQL;
import com.dravanix.sdk.graphql.generated.RegisterFileEncryptionMetaDataMutationRequest;
import com.dravanix.sdk.graphql.generated.RegisterUserFileEncryptionKeysForUserMutationRequest;
import com.dravanix.sdk.graphql.generated.RegisterUserFileEncryptionKeysMutationRequest;
import com.dravanix.sdk.graphql.generated.RegisterUserFileEncryptionKeysOnlyMutationRequest;
import com.dravanix.sdk.graphql.generated.SecuPassPublicKeyInformationGQL;
import com.dravanix.sdk.graphql.generated.SecutransferUserGQL;
import com.dravanix.sdk.graphql.generated.UserFileEncryptionKeyInputGQL;
import com.dravanix.sdk.securoom.api.exception.DRAVANIXSecuRoomException;
import com.dravanix.sdk.securoom.model.file.DownloadFile;
import com.dravanix.sdk.securoom.model.graphql.UserFileEncryptedKey;
import com.dravanix.sdk.securoom.spi.SecuRoomSDKObjectMapper;
import com.dravanix.sdk.securoom.spi.graphql.ProjectionFactory;
import com.kobylynskyi.graphql.codegen.model.graphql.GraphQLRequest;
import com.netflix.graphql.dgs.client.GraphQLResponse;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import javax.crypto.SecretKey;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.experimental.FieldDefaults;
import lombok.extern.slf4j.Slf4j;

@FieldDefaults(level = AccessLevel.PRIVATE, makeFinal = true)
@AllArgsConstructor(access = AccessLevel.PROTECTED)
@Slf4j
public class SecuRoomKeyAdapter {
	/**
	 * Upper bound of user keys sent in one registration mutation;
	 * uploadEncryptedFileEncryptionKeysForFileUpload splits longer lists into several requests of
	 * at most this size.
	 */
	public static final int MAX_KEY_REGISTRATIONS_AT_ONCE = 20;

	/**
	 * Identity passed to every GraphQL call and used to build the encryption facade.
	 */
	UserContext userContext;

	EncryptionFacadeV3 encryptionFacadeV3;

	CryptoUtilV3 cryptoUtilV3;

	/**
	 * Builds the facade from the given context and takes the shared CryptoUtilV3 instance; the
	 * protected all-args constructor lets both collaborators be supplied directly instead.
	 */
	public SecuRoomKeyAdapter(UserContext userContext) {
		this.userContext = userContext;
		this.encryptionFacadeV3 = new EncryptionFacadeV3(userContext);
		this.cryptoUtilV3 = CryptoUtilV3.getInstance();
	}

	/**
	 * Maps each SecuPass record to an entry keyed by the string form of its user UUID, with the
	 * public key extracted from the record. The first key that cannot be extracted aborts the
	 * whole conversion with DRAVANIXCryptoException, and output order follows the input collection's
	 * iteration order.
	 */
	List<SecuRoomFileUploadAdapter.UserWithFileEncryptionKey> convertSecuPassToUserWithFileEncryptionKeys(Collection<SecuPassPublicKeyInformationGQL> secutransferUsers) throws DRAVANIXCryptoException {
		List<SecuRoomFileUploadAdapter.UserWithFileEncryptionKey> usersWithFileEncryptedKey = new ArrayList<>(secutransferUsers.size());
		for (SecuPassPublicKeyInformationGQL secutransferUserGQL : secutransferUsers) {
			usersWithFileEncryptedKey.add(new SecuRoomFileUploadAdapter.UserWithFileEncryptionKey(secutransferUserGQL.getUserId().toString(), this.cryptoUtilV3.findPublicKeyFromSecuPass(secutransferUserGQL)));
		}

		return usersWithFileEncryptedKey;
	}

	/**
	 * Same conversion, but for user records: it takes the id as given and reads the public key
	 * from the user's nested SecuPass, so each user passed in must carry one.
	 */
	List<SecuRoomFileUploadAdapter.UserWithFileEncryptionKey> convertUsersToUserWithFileEncryptionKeys(Collection<SecutransferUserGQL> secutransferUsers) throws DRAVANIXCryptoException {
		List<SecuRoomFileUploadAdapter.UserWithFileEncryptionKey> usersWithFileEncryptedKey = new ArrayList<>(secutransferUsers.size());
		for (SecutransferUserGQL secutransferUserGQL : secutransferUsers) {
			usersWithFileEncryptedKey.add(new SecuRoomFileUploadAdapter.UserWithFileEncryptionKey(secutransferUserGQL.getId(), this.cryptoUtilV3.findPublicKeyFromSecuPass(secutransferUserGQL.getSecuPass())));
		}

		return usersWithFileEncryptedKey;
	}

	/**
	 * Unwraps a wrapped file key, such as the bytes of the caller's UserFileEncryptedKey, back
	 * into a SecretKey.
	 */
	public SecretKey decryptFileEncryptionKey(byte[] content, V3CryptoConfiguration cryptoConfiguration) throws DRAVANIXException {
		return this.encryptionFacadeV3.decryptFileEncryptionKey(content, cryptoConfiguration);
	}

	/**
	 * Mutates the given entries in place, wrapping the same file key once per recipient public
	 * key. If one recipient fails, the loop stops: earlier entries keep the encrypted key already
	 * set and later ones stay unset.
	 */
	void encryptFileEncryptionKeyWithPublicKey(V3CryptoConfiguration cryptoConfiguration, SecretKey fileEncryptionKey, List<SecuRoomFileUploadAdapter.UserWithFileEncryptionKey> userWithFileEncryptionKeys) throws DRAVANIXCryptoException {
		for(SecuRoomFileUploadAdapter.UserWithFileEncryptionKey userWithKey : userWithFileEncryptionKeys) {
			try {
				byte[] encryptedFileEncryptionKey = this.encryptionFacadeV3.encryptFileEncryptionKeyWithPublicKey(cryptoConfiguration, fileEncryptionKey, userWithKey.getPublicKey());

				userWithKey.setEncryptedFileEncryptionKey(encryptedFileEncryptionKey);
			} catch (DRAVANIXException e) {
				// Facade errors are rewrapped so callers only see the crypto exception type this
				// method declares.
				throw new DRAVANIXCryptoException(DRAVANIXCryptoException.ExceptionType.ENCRYPT_FILE_ENCRYPTION_KEY, "Error during encryption of file encryption key", e);
			}
		}
	}

	/**
	 * Reuses the access-role lookup with a filter on the sharer's id, so the sharer must hold an
	 * assigned role on the destination and also have a SecuPass public key. Zero matches, or more
	 * than one after de-duplication, raise DRAVANIXSecuRoomException.
	 */
	SecuRoomFileUploadAdapter.UserWithFileEncryptionKey getSharerFileEncryptionKey(ParentGQL uploadDestination, String sharerId) throws DRAVANIXException {
		List<SecuRoomFileUploadAdapter.UserWithFileEncryptionKey> keys = this.getUserWithFileEncryptionKeys(uploadDestination, Optional.of(u -> u.getId().equals(sharerId)));
		if (keys.size() != 1) {
			throw new DRAVANIXSecuRoomException("Could not find the sharers public key in the assigned access roles of the parent");
		}

		return keys.get(0);
	}

	public UserFileEncryptedKey getUserFileEncryptedKey(DownloadFile file) throws DRAVANIXSecuRoomException, GenericDRAVANIXException {
		// Lists the contents of the file's parent limited to the file's name. This can still
		// return several entries with the same name, hence the id filter below.
		final ListContentFromDataroomOnWhichIHaveAccessV2QueryRequest queryRequest = ListContentFromDataroomOnWhichIHaveAccessV2QueryRequest.builder()
				.setParentId(UUID.fromString(file.getParentId()))
				.setName(file.getName())
				.build();

		final PaginatedDataroomContentProjection dataroomContentProjection = ProjectionFactory.listContentFromDataroomOnWhichIHaveAccessProjectionRoot();
		GraphQLResponse response = GraphQLUtil.executeGraphQLRequest(this.userContext, queryRequest, dataroomContentProjection, DRAVANIXSecuRoomException::new);

		// Keeps only keys whose file id equals the download file's id; collecting into a Set also
		// drops entries that are equal.
		final Set<UserFileEncryptedKey> userFileEncryptedKeysOfMatchingFiles = SecuRoomSDKObjectMapper
				.mapApiReturnToUserFileEncryptedKey(response, queryRequest.getOperationName())
				.stream()
				.filter(userFileEncryptedKey -> userFileEncryptedKey.getFileId().equals(UUID.fromString(file.getId())))
				.collect(Collectors.toSet());

		// Exactly one match is required, so both a missing key for the caller and an ambiguous
		// result fail instead of one being picked.
		if (userFileEncryptedKeysOfMatchingFiles.size() != 1) {
			throw new DRAVANIXSecuRoomException(List.of("There must be only one UserFileEncryptedKey!"));
		}

		return userFileEncryptedKeysOfMatchingFiles.stream().findFirst().get();
	}

	/**
	 * Derives recipients from the destination's assigned access roles. Roles without an authorized
	 * user, and users without a SecuPass or public key, are logged by email and skipped. The
	 * remaining users go through the optional filter (all pass when it is empty), are
	 * de-duplicated by equality so a user holding several roles gets one entry, and are converted
	 * with their public keys.
	 */
	List<SecuRoomFileUploadAdapter.UserWithFileEncryptionKey> getUserWithFileEncryptionKeys(ParentGQL uploadDestination, Optional<Predicate<SecutransferUserGQL>> userFilter) throws DRAVANIXCryptoException {
		return this.convertUsersToUserWithFileEncryptionKeys(
				uploadDestination.getAccessRolesAssignedV2().stream()
						.filter(accessRole -> {
							SecutransferUserGQL user = accessRole.getAuthorizedUser();
							if (user != null && user.getSecuPass() != null && user.getSecuPass().getPublicKey() != null) {
								return true;
							}
							log.info("Found users without a SecuPass for parent [{}]! Will not generate FileEncryptionKeys for the following user: {}",
									uploadDestination.getId(), (user == null ? accessRole.getPendingUserEmail() : user.getEmail()));
							return false;
						}).map(AssignedAccessRoleGQL::getAuthorizedUser)
						.filter(userFilter.orElse(securoomUser -> true))
						.distinct()
						.toList()
		);
	}

	/**
	 * Registers only the algorithm and initialization vectors for an existing file, without any
	 * user keys. The mutation is built with an empty metadata input so the generated text contains
	 * a placeholder that is then rewritten.
	 */
	void registerFileEncryptionMetaData(V3CryptoConfiguration cryptoConfiguration, String fileId, List<InitializationVectorInputGQL> initialVectors) throws DRAVANIXSecuRoomException {
		RegisterFileEncryptionMetaDataMutationRequest fileEncryptionMetaDataMutationRequest = RegisterFileEncryptionMetaDataMutationRequest.builder()
				.setFileId(UUID.fromString(fileId))
				.setFileEncryptionMetaData(FileEncryptionMetaDataInputGQL.builder().build())
		.build();
		var fileEncryptionMetaDataQueryProjection = ProjectionFactory.registerFileEncryptionMetaDataProjectionRoot();

		String query = new GraphQLRequest(fileEncryptionMetaDataMutationRequest, fileEncryptionMetaDataQueryProjection).toQueryString();
		// pass the empty inline metadata object as a query variable instead
		query = query.replace("mutation registerFileEncryptionMetaData", "mutation registerFileEncryptionMetaData($fileEncryptionMetaData: FileEncryptionMetaDataInput!)")
				.replaceAll("fileEncryptionMetaData:\\s*\\{\\s*}", "fileEncryptionMetaData: \\$fileEncryptionMetaData");
		// Supplies the value for the variable declared above.
		final Map<String, Object> variablesObject = createVariablesObjectForInitializationVectorInputGQL(cryptoConfiguration, initialVectors);
		GraphQLResponse response = GraphQLUtil.executeGraphQLRequest(this.userContext, query, variablesObject, DRAVANIXSecuRoomException::new);

		if (log.isDebugEnabled()) {
			log.debug("Response of registerFileEncryptionMetaData {}", response.getData());
		}
	}


	/**
	 * Builds the variables map in the shape of FileEncryptionMetaDataInput; for example, two
	 * vectors give {fileEncryptionMetaData: {algorithmName, initializationVectors: [{chunkOffset,
	 * iV}, {chunkOffset, iV}]}}. Map.of rejects null values, so a vector with a null offset or IV
	 * throws NullPointerException here.
	 */
	private static Map<String, Object> createVariablesObjectForInitializationVectorInputGQL(V3CryptoConfiguration cryptoConfiguration, Collection<InitializationVectorInputGQL> initialVectors) {
		List<Map<String, Object>> listOfInitializationVectors = initialVectors.stream().<Map<String, Object>>map(iV -> Map.of(
				"chunkOffset", iV.getChunkOffset(),
				"iV", iV.getIV()
		)).toList();

		return Map.of("fileEncryptionMetaData",
				Map.of(
						"algorithmName", cryptoConfiguration.fileAlgorithm().getAsApiConstant(),
						"initializationVectors", listOfInitializationVectors
				)
		);
	}


	/**
	 * Sends all given wrapped keys for one file in a single request, without metadata and without
	 * batching, and returns the SecuPass information mapped from the response. Every entry must
	 * already have its encrypted key set and a UUID-formatted user id.
	 */
	List<SecuPassPublicKeyInformationGQL> registerUserFileEncryptedKeys(List<SecuRoomFileUploadAdapter.UserWithFileEncryptionKey> shareUserFileEncryptedKeys, String fileId) throws DRAVANIXSecuRoomException, GenericDRAVANIXException {
		List<UserFileEncryptionKeyInputGQL> inputKeys = shareUserFileEncryptedKeys.stream()
				.map(shareUserFileEncryptedKey -> UserFileEncryptionKeyInputGQL.builder().setUserUUID(UUID.fromString(shareUserFileEncryptedKey.getUserId()))
						.setFileEncryptedKey(RequestUtil.byteArrayToByteList(shareUserFileEncryptedKey.getEncryptedFileEncryptionKey()))
						.build()).toList();
		final RegisterUserFileEncryptionKeysOnlyMutationRequest registerUserFileEncryptionKeysMutationRequest = RegisterUserFileEncryptionKeysOnlyMutationRequest.builder()
				.setFileId(UUID.fromString(fileId))
				.setUserFileEncryptionKeys(inputKeys)
				.build();
		final var registerUserFileEncryptionKeysProjection = ProjectionFactory.registerUserFileEncryptionKeysOnlyProjectionRoot();

		// execute the GraphQL request and map the returned object
		GraphQLResponse returnFromAPI = GraphQLUtil.executeGraphQLRequest(this.userContext, registerUserFileEncryptionKeysMutationRequest, registerUserFileEncryptionKeysProjection, DRAVANIXSecuRoomException::new);

		return SecuRoomSDKObjectMapper.mapApiReturnToSecuPassFromSecuPassGQLList(returnFromAPI);
	}

	void uploadEncryptedFileEncryptionKeysForFileUpload(V3CryptoConfiguration cryptoConfiguration, List<SecuRoomFileUploadAdapter.UserWithFileEncryptionKey> userWithKey, String fileId, List<InitializationVectorInputGQL> initializationVectors) throws DRAVANIXSecuRoomException {
		// Each entry needs a UUID-formatted user id and an encrypted key already set by
		// encryptFileEncryptionKeyWithPublicKey.
		List<UserFileEncryptionKeyInputGQL> inputKeys = userWithKey.stream()
				.map(u -> UserFileEncryptionKeyInputGQL.builder().setUserUUID(UUID.fromString(u.getUserId())).setFileEncryptedKey(
						RequestUtil.byteArrayToByteList(u.getEncryptedFileEncryptionKey())
				).build()).toList();

		// register the keys in batches of MAX_KEY_REGISTRATIONS_AT_ONCE
		for (int offset = 0; inputKeys.stream().skip(offset).findAny().isPresent(); offset = offset + MAX_KEY_REGISTRATIONS_AT_ONCE) {
			final RegisterUserFileEncryptionKeysMutationRequest registerUserFileEncryptionKeysMutationRequest = RegisterUserFileEncryptionKeysMutationRequest.builder()
					.setFileId(UUID.fromString(fileId))
					.setUserFileEncryptionKeys(inputKeys.stream().skip(offset).limit(MAX_KEY_REGISTRATIONS_AT_ONCE).toList())
					.setFileEncryptionMetaData(FileEncryptionMetaDataInputGQL.builder()
							.setInitializationVectors(initializationVectors)
							.setAlgorithmName(cryptoConfiguration.fileAlgorithm().getAsApiConstant())
							.build()
					)
					.build();
			final var registerUserFileEncryptionKeysProjection = ProjectionFactory.registerUserFileEncryptionKeysProjectionRoot();

			// A failed batch throws; earlier batches stay registered and the reset below is
			// skipped.
			GraphQLUtil.executeGraphQLRequest(this.userContext, registerUserFileEncryptionKeysMutationRequest, registerUserFileEncryptionKeysProjection, DRAVANIXSecuRoomException::new);
		}

		if (log.isDebugEnabled()) {
			// Ids are joined with "],[" inside the outer brackets, so two users print as [a],[b].
			log.debug("Encrypted and Uploaded fileEncryptionKeys for user(s) [{}] for file [{}]", userWithKey.stream().map(SecuRoomFileUploadAdapter.UserWithFileEncryptionKey::getUserId).collect(Collectors.joining("],[")), fileId);
		}

		// Reached only after every batch succeeded, and calls resetFileEncryptionKey on each
		// entry.
		userWithKey.forEach(SecuRoomFileUploadAdapter.UserWithFileEncryptionKey::resetFileEncryptionKey);
	}

	/**
	 * Registers one user's wrapped key, together with the algorithm and vectors, for the file
	 * identified by uuid. It uses the per-user mutation rather than the per-file one.
	 */
	void uploadEncryptedFileEncryptionKeysForShareFile(V3CryptoConfiguration cryptoConfiguration, SecuRoomFileUploadAdapter.UserWithFileEncryptionKey userWithKey, UUID uuid, List<InitializationVectorInputGQL> initializationVectors) throws DRAVANIXSecuRoomException {
		final RegisterUserFileEncryptionKeysForUserMutationRequest registerUserFileEncryptionKeysForUserMutationRequest =
				RegisterUserFileEncryptionKeysForUserMutationRequest.builder()
						.setUserUUID(UUID.fromString(userWithKey.getUserId()))
						.setUserFileEncryptionKeys(List.of(FileEncryptionKeyInputGQL.builder()
								.setFileEncryptionMetaData(FileEncryptionMetaDataInputGQL.builder()
										.setInitializationVectors(initializationVectors)
										.setAlgorithmName(cryptoConfiguration.fileAlgorithm().getAsApiConstant())
										.build())
								.setFileId(uuid)
								.setFileEncryptedKey(RequestUtil.byteArrayToByteList(userWithKey.getEncryptedFileEncryptionKey()))
								.build()))
						.build();
		final var registerUserFileEncryptionKeysProjectionForUser = ProjectionFactory.registerUserFileEncryptionKeysProjectionRoot();

		GraphQLUtil.executeGraphQLRequest(this.userContext, registerUserFileEncryptionKeysForUserMutationRequest, registerUserFileEncryptionKeysProjectionForUser, DRAVANIXSecuRoomException::new);

		if (log.isDebugEnabled()) {
			log.debug("Encrypted and Uploaded fileEncryptionKeys for user {} for file [{}]", userWithKey.getUserId(), uuid);
		}
	}
}
