/*
 * Gives one uniform way to read the stream, name, size and modification time of a file, whether it
 * is given as a Path, a File, a path String or a DownloadFileDTO. Callers use the shared INSTANCE,
 * whose public methods pick the matching enum constant through forObject and delegate to it with
 * the same object. Strings are turned into Paths and handled by PATH, so both kinds behave the
 * same.
 */
package com.dravanix.camel.strategy;

import com.dravanix.sdk.file.model.file.dto.DownloadFileDTO;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;

import lombok.AccessLevel;
import lombok.NoArgsConstructor;
import lombok.SneakyThrows;

import org.apache.commons.io.FileUtils;

@NoArgsConstructor(access = AccessLevel.PRIVATE)
public class FileStrategy extends BaseStrategy<FileStrategy.Strategy> {

	/**
	 * The constructor is private, so this single instance is the only entry point, and its
	 * strategy map is built once when the class loads.
	 */
	public static final FileStrategy INSTANCE = new FileStrategy();

	public long getContentLength(Object o) {
		return forObject(o).getContentLength(o);
	}

	public InputStream getInputStream(Object o) {
		return forObject(o).getInputStream(o);
	}

	public long getLastModified(Object o) {
		return forObject(o).getLastModified(o);
	}

	public String getName(Object o) {
		return forObject(o).getName(o);
	}

	@Override
	protected Map<Class<?>, Strategy> getStrategies() {
		// Map.of has no defined iteration order, so these keys must not overlap: a Path
		// implementation matches only Path.class, and a File subclass matches only File.class. Any
		// other type makes forObject throw IllegalArgumentException.
		return Map.of(
				Path.class, Strategy.PATH,
				File.class, Strategy.FILE,
				String.class, Strategy.STRING,
				DownloadFileDTO.class, Strategy.DOWNLOAD_FILE_DTO
		);
	}

	@SuppressFBWarnings(value = "PATH_TRAVERSAL_IN",
			justification = "This class is only responsible to find a file from the given string. "
					+ "Security has to be handled beforehand")
	protected enum Strategy {

		PATH {
			@Override
			@SneakyThrows
			InputStream getInputStream(Object o) {
				return Files.newInputStream((Path) o);
			}

			@Override
			String getName(Object o) {
				// Goes through toFile, which only works for paths of the default file system and
				// otherwise throws UnsupportedOperationException.
				return ((Path) o).toFile().getName();
			}

			@Override
			@SneakyThrows
			long getContentLength(Object o) {
				return Files.size((Path) o);
			}

			@Override
			@SneakyThrows
			long getLastModified(Object o) {
				return Files.getLastModifiedTime((Path) o).toMillis();
			}
		},
		FILE {
			@Override
			@SneakyThrows
			InputStream getInputStream(Object o) {
				return FileUtils.openInputStream((File) o);
			}

			@Override
			String getName(Object o) {
				return ((File) o).getName();
			}

			@Override
			long getContentLength(Object o) {
				// Unlike PATH, File.length and lastModified do not throw for a missing file; they
				// return 0.
				return ((File) o).length();
			}

			@Override
			long getLastModified(Object o) {
				return ((File) o).lastModified();
			}
		},
		STRING {
			@Override
			InputStream getInputStream(Object o) {
				// The string is parsed with the default file system; a string that is not a valid
				// path throws InvalidPathException before PATH is reached.
				return PATH.getInputStream(Paths.get((String) o));
			}

			@Override
			String getName(Object o) {
				return PATH.getName(Paths.get((String) o));
			}

			@Override
			long getContentLength(Object o) {
				return PATH.getContentLength(Paths.get((String) o));
			}

			@Override
			long getLastModified(Object o) {
				return PATH.getLastModified(Paths.get((String) o));
			}
		},
		DOWNLOAD_FILE_DTO {
			@Override
			InputStream getInputStream(Object o) {
				return ((DownloadFileDTO) o).getInputStream();
			}

			@Override
			String getName(Object o) {
				return ((DownloadFileDTO) o).getName();
			}

			@Override
			long getContentLength(Object o) {
				return ((DownloadFileDTO) o).getContentLength();
			}

			@Override
			long getLastModified(Object o) {
				return ((DownloadFileDTO) o).getLastModified();
			}
		};

		/**
		 * The operations are package-private, so they are reachable only through the public
		 * methods of FileStrategy or within this package.
		 */
		abstract InputStream getInputStream(Object o);

		abstract String getName(Object o);

		abstract long getContentLength(Object o);

		abstract long getLastModified(Object o);

	}

}
