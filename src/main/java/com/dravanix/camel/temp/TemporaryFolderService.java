/*
 * Manages one application-wide temporary folder and the per-file subfolders that Camel routes
 * create in it. setup makes a uniquely named global folder under the configured system temp
 * directory and publishes the bean statically. Each managed file gets its own numbered subfolder
 * and a UUID, stored both in the temporaryFiles map and in the message's UUID header. Reference
 * counting decides deletion: announceBranchingRoute raises the target count for each UUID in the
 * header, and announceRouteComplete counts completions, deleting and forgetting a file once the
 * target is reached. Unmanaged files and folders get unique folders but are never tracked;
 * tearDown forgets everything and deletes the whole global folder.
 */
package com.dravanix.camel.temp;

import com.dravanix.camel.component.util.RouteSecurityBean;
import com.dravanix.camel.model.datatype.file.TemporaryFileSystemFile;
import com.dravanix.camel.model.datatype.file.TemporaryRouteFile;
import com.dravanix.camel.utils.ExchangeUtil;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import jakarta.annotation.PostConstruct;
import jakarta.annotation.PreDestroy;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Stream;

import lombok.Getter;
import lombok.NonNull;
import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.apache.camel.Exchange;
import org.apache.camel.Header;
import org.apache.camel.Message;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;
import org.springframework.util.FileSystemUtils;

@Slf4j
@Component(TemporaryFolderService.BEAN_NAME)
@SuppressFBWarnings(value = {
	"ST_WRITE_TO_STATIC_FROM_INSTANCE_METHOD",
	"SSD_DO_NOT_USE_INSTANCE_LOCK_ON_SHARED_STATIC_DATA"
},
justification = "We need to write the service into a static instance so it is accessible for "
		+ "components that do not have access to the spring boot context. This is ok though, as "
		+ "there should only ever be one TemporaryFolderService anyway")
public class TemporaryFolderService {

	public static final String BEAN_NAME = "TemporaryFolderService";
	// Carries the set of UUIDs of managed files; createTemporaryFile adds to this set, so it must
	// be mutable.
	public static final String TEMPORARY_FILE_UUIDS_HEADER = "DRAVANIXProcessTemporaryFiles";

	// Assigned in setup and reset to null in tearDown; read through getInstance by code outside
	// the Spring context, such as TemporaryFileInputStream.
	protected static TemporaryFolderService instance;
	// Compound updates lock on this map itself, while getTemporaryFileCount accesses it without
	// that lock.
	protected final Map<UUID, TemporaryFileMetaData> temporaryFiles = new ConcurrentHashMap<>();

	// Empty array used only as a monitor for folder creation, setup and teardown.
	private final Object[] temporaryFolderLock = {};
	private final Path systemTemporaryFolder;
	private final String temporaryFolderNamePrefix;
	private final RouteSecurityBean routeSecurityBean;

	@Getter
	private Path globalTemporaryFolder;

	public TemporaryFolderService(@Value("${dravanix.io.tmpdir}") Path systemTemporaryFolder,
			@Value("${dravanix.io.temporaryFolderNamePrefix}") String temporaryFolderNamePrefix,
			RouteSecurityBean routeSecurityBean) {

		this.systemTemporaryFolder = systemTemporaryFolder;
		this.temporaryFolderNamePrefix = temporaryFolderNamePrefix;
		this.routeSecurityBean = routeSecurityBean;
	}

	public static String writeToTemporaryFileCamelUri(String newFileName) {
		return "file://?fileName=RAW(${exchangeProperty." + newFileName + ".absolutePath})";
	}

	public void announceBranchingRoute(@Header(TEMPORARY_FILE_UUIDS_HEADER) Set<UUID> temporaryFileUuidsHeader) {
		synchronized (temporaryFiles) {
			if (temporaryFileUuidsHeader != null) {
				temporaryFileUuidsHeader.forEach(id -> {
					// UUIDs already removed, for example by a force removal, are skipped.
					TemporaryFileMetaData metaData = temporaryFiles.get(id);
					if (metaData != null) {
						metaData.incrementTargetCompletionCount();
					}
				});
			}
		}
	}

	public void announceRouteComplete(Set<UUID> temporaryFileUuidsHeader) {
		synchronized (temporaryFiles) {
			if (temporaryFileUuidsHeader != null) {
				temporaryFileUuidsHeader.forEach(id -> {
					// UUIDs already removed are skipped. Example: one branch announced gives
					// target 2; the first completion (1 < 2) keeps the file, the second (2 <= 2)
					// deletes it and drops the entry.
					if (temporaryFiles.get(id) != null && temporaryFiles.get(id).incrementAndCheckCurrentCompletionCount()) {
						temporaryFiles.remove(id);
					}
				});
			}
		}
	}

	public TemporaryRouteFile createTemporaryFile(@NonNull String fileName, @Header("OriginalRouteID") String routeId,
			@Header(TEMPORARY_FILE_UUIDS_HEADER) @NonNull Set<UUID> temporaryFileUuidsHeader) throws IOException {

		synchronized (temporaryFiles) {
			// A null route id produces a folder prefix such as "null-report.csv"; the folder
			// exists on disk before the UUID is chosen.
			Path uniqueFolder = findAndCreateUniqueFolder(routeId + "-" + fileName);

			UUID uuid;

			// Retries until the UUID is not already a key, so two tracked files never share one.
			do {
				uuid = UUID.randomUUID();
			} while (temporaryFiles.containsKey(uuid));

			TemporaryFileSystemFile tmpFile = new TemporaryFileSystemFile(fileName, uniqueFolder, uuid);

			temporaryFiles.put(uuid, new TemporaryFileMetaData(tmpFile));
			// Adds to the caller's header set in place, which is how later announce calls find
			// this file.
			temporaryFileUuidsHeader.add(uuid);

			return tmpFile;
		}
	}
	public TemporaryRouteFile createTemporaryFile(@NonNull String fileName, @NonNull Message message) throws IOException {

		// The UUID header is mandatory here, while a missing OriginalRouteID header only yields a
		// null route id.
		return createTemporaryFile(
				fileName,
				message.getHeader("OriginalRouteID", String.class),
				ExchangeUtil.getMandatoryHeaderUnchecked(message, TEMPORARY_FILE_UUIDS_HEADER, Set.class));
	}
	public TemporaryRouteFile createTemporaryFile(@NonNull String fileName, @NonNull Exchange exchange) throws IOException {
		return createTemporaryFile(fileName, exchange.getMessage());
	}
	public TemporaryFileSystemFile createTemporaryFileInFileSystem(@NonNull String fileName, @NonNull Exchange exchange) throws IOException {
		// The cast holds because createTemporaryFile always builds a TemporaryFileSystemFile.
		return (TemporaryFileSystemFile) createTemporaryFile(fileName, exchange);
	}

	public TemporaryRouteFile createUnmanagedTemporaryFile(String fileName) throws IOException {
		// The null UUID keeps the file out of tracking, so only forceRemoveTemporaryFile's delete
		// branch or tearDown removes it.
		return new TemporaryFileSystemFile(fileName, findAndCreateUniqueFolder(fileName), null);
	}
	public TemporaryFileSystemFile createUnmanagedTemporaryFileInFileSystem(String fileName) throws IOException {
		return (TemporaryFileSystemFile) createUnmanagedTemporaryFile(fileName);
	}

	public Path createUnmanagedTemporaryFolder() throws IOException {
		return createUnmanagedTemporaryFolder("");
	}

	public Path createUnmanagedTemporaryFolder(String prefix) throws IOException {
		return findAndCreateUniqueFolder(prefix);
	}

	public void decreaseCompletionTargetCount(UUID uuid) {
		// Lowers the completions needed before deletion; the UUID must be registered.
		synchronized (temporaryFiles) {
			temporaryFiles.get(uuid).targetCompletionCount--;
		}
	}

	private Path findAndCreateUniqueFolder(String prefix) throws IOException {
		synchronized (temporaryFolderLock) {
			// Recreates the global folder if something outside this service deleted it, before a
			// subfolder is made inside it.
			if (!Files.exists(globalTemporaryFolder)) {
				log.warn("Global temporary folder {} was removed externally "
					+ "(e.g. by Windows SilentCleanup or Storage Sense). Recreating it. If this "
					+ "happens repeatedly, free up disk space or increase storage capacity of the "
					+ "temporary folder.", globalTemporaryFolder);

				Files.createDirectories(globalTemporaryFolder);
			}

			// The lock only orders callers within this service; createDirectory throws
			// FileAlreadyExistsException if the path appears after findUniquePath checked it.
			return Files.createDirectory(findUniquePath(prefix));
		}
	}

	private Path findUniquePath(String prefix) {
		// A non-null prefix is cut to at most 50 characters (no marker appended) and then escaped;
		// counting starts at 1, so an empty prefix gives folders "1", "2", and so on.
		prefix = prefix == null
				? ""
				: routeSecurityBean.escapeFileNameForInvalidCharacters(StringUtils.abbreviate(prefix, "", 50));

		int i = 1;
		Path path;
		do {
			path = globalTemporaryFolder.resolve(prefix + i++);
		} while (Files.exists(path));

		return path;
	}

	public void forceRemoveTemporaryFile(TemporaryRouteFile tmpf) {
		synchronized (temporaryFiles) {
			UUID uuid = tmpf.getUuid();
			if (uuid != null && temporaryFiles.containsKey(uuid)) {
				// A tracked file is deleted and forgotten at once, whatever completions are still
				// pending.
				temporaryFiles.remove(uuid).deleteFile();
			} else {
				tmpf.delete();
			}
		}
	}

	public void forceRemoveTemporaryFileByUuid(UUID uuid) {
		synchronized (temporaryFiles) {
			if (temporaryFiles.containsKey(uuid)) {
				temporaryFiles.remove(uuid).deleteFile();
			}
		}
	}

	public void forceRemoveTemporaryFiles(Set<TemporaryRouteFile> files) {
		// A null set is ignored; each file takes the map lock separately, so the removals as a
		// whole are not atomic.
		if (files != null) {
			files.forEach(this::forceRemoveTemporaryFile);
		}
	}

	public int getTemporaryFileCount() {
		return temporaryFiles.size();
	}

	@PostConstruct
	public void setup() throws IOException {
		synchronized (temporaryFolderLock) {
			// A second call leaves the first instance and its folder in place.
			if (instance != null) {
				log.warn(
						"This method should not be called manually. It should only be called " +
								"by spring boot once. Skipping initialization.");
				return;
			}

			instance = this;

			// Retries the random suffix until the path is unused, so two running instances never
			// share a folder.
			do {
				globalTemporaryFolder = systemTemporaryFolder.resolve(
						temporaryFolderNamePrefix + "-" + UUID.randomUUID());
			} while (Files.exists(globalTemporaryFolder));

			Files.createDirectories(globalTemporaryFolder);
		}
	}

	@PreDestroy
	@SuppressFBWarnings(value = "FII_USE_ANY_MATCH", justification = "Since we require the count in"
			+ "the log, we would have to create the stream twice, which doesn't make any sense")
	public void tearDown() throws IOException {
		synchronized (temporaryFolderLock) {
			log.info("Tearing down TemporaryFolderService with temporary folder {}", globalTemporaryFolder);

			instance = null;
			// Entries are dropped without deleting files one by one, because the recursive delete
			// below removes the whole folder.
			temporaryFiles.clear();

			if (Files.exists(globalTemporaryFolder)) {
				log.debug("Removing all files and folders in temporary folder {}", globalTemporaryFolder);

				try (Stream<Path> files = Files.list(globalTemporaryFolder)) {
					// Counts the top-level entries, the per-file folders, before deletion so the
					// warning can report how many were left over.
					long fileCount = files.count();

					FileSystemUtils.deleteRecursively(globalTemporaryFolder);

					if (fileCount > 0) {
						log.warn("Removed {} left over folders from temporary folder", fileCount);
					}
				}
			}
		}
	}

	public static TemporaryFolderService getInstance() {
		return instance;
	}

	// Deletes the file once as many routes have completed as were announced for it
	@RequiredArgsConstructor
	protected static class TemporaryFileMetaData {

		protected final TemporaryRouteFile temporaryFile;

		/**
		 * Starts at 1 for the route that created the file; each branch announcement adds one.
		 */
		private int targetCompletionCount = 1;
		private int currentCompletionCount = 0;

		public void deleteFile() {
			temporaryFile.delete();
		}

		public boolean incrementAndCheckCurrentCompletionCount() {
			currentCompletionCount++;
			// Uses <= rather than ==, so a file still gets deleted when
			// decreaseCompletionTargetCount has lowered the target below the completions already
			// counted.
			if (targetCompletionCount <= currentCompletionCount) {
				deleteFile();
				return true;
			}
			return false;
		}

		public void incrementTargetCompletionCount() {
			targetCompletionCount++;
		}
	}
}
