/*
 * Gzip and tar helpers built on java.util.zip and Apache Commons Compress: single files are
 * gzipped with a 1024-byte copy loop, files and folders are packed into tar archives, and .tar.gz
 * archives are extracted into a directory. Failures are handled in two styles. The compress
 * overloads print the stack trace and return null. The tar methods rethrow IOException unchecked
 * through sneakyThrow, so callers get the checked exception without a throws clause.
 * addTarArchiveEntryToTarArchiveOutputStream is the recursive worker behind tarFiles.
 */
package com.evbelor.cp2100lib.utils;

import com.blankj.utilcode.util.FileUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPOutputStream;

import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream;
import org.apache.commons.compress.archivers.tar.TarArchiveOutputStream;
import org.apache.commons.compress.compressors.gzip.GzipCompressorInputStream;
import org.apache.commons.compress.utils.IOUtils;

public class CompressUtils {
    
    /**
     * 压缩
     *
     * @param outputFileName 输出目录
     * @param fileName       处理的文件名
     * @return 输出文件
     */
    public static File compress(String outputFileName, String fileName) {
        // Wraps the path in a File and delegates. For example, ("/out", "/data/a.log") produces
        // /out/a.log.gz.
        return compress(outputFileName, new File(fileName));
    }
    
    /***
     *
     * @param folderPath 输出目录
     * @param file 需要压缩的文件或者文件夹
     * @return 输出文件
     */
    public static File compress(String folderPath, File file) {
        // The output is always placed in folderPath and named after the source with ".gz"
        // appended; the source's own directory is dropped.
        File outputFile = new File(folderPath + File.separator + file.getName() + ".gz");
//        输出流
        GZIPOutputStream out = null;
//        输入流
        FileInputStream in = null;
        // If opening the output fails, the input is already open and is closed in finally; either
        // open failing yields null.
        try {
            in = new FileInputStream(file);
            out = new GZIPOutputStream(new FileOutputStream(outputFile));
            //缓冲区
            byte[] buffer = new byte[1024];
            int bytesRead;
            // read returns -1 only at end of file, and only bytesRead bytes are written. A
            // 2500-byte file is therefore copied as 1024, 1024 and 452 bytes, with no padding.
            while ((bytesRead = in.read(buffer, 0, buffer.length)) != -1) {
                out.write(buffer, 0, bytesRead);//向压缩文件里写入内容
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // A return inside finally replaces whatever the try block produced, so a failed close
            // yields null even after a complete copy.
            if (in != null)
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    return null;
                }
            if (out != null)
                try {
                    // Closing the GZIPOutputStream writes the gzip trailer, so outputFile is
                    // returned only after this close has succeeded.
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    return null;
                }
        }
        return outputFile;
    }
    
    /**
     * 压缩到指定的输出文件
     *
     * @param outputFile 输出文件
     * @param srcFile    需要压缩的文件
     * @return 输出文件
     */
    public static File compress(File outputFile, File srcFile) {
//        输出流
        GZIPOutputStream out = null;
//        输入流
        FileInputStream in = null;
        // Same copy as the folder overload, but the caller chooses the full output path, so no
        // ".gz" suffix is added.
        try {
            in = new FileInputStream(srcFile);
            out = new GZIPOutputStream(new FileOutputStream(outputFile));
            //缓冲区
            byte[] buffer = new byte[1024];
            int bytesRead;
            while ((bytesRead = in.read(buffer, 0, buffer.length)) != -1) {
                out.write(buffer, 0, bytesRead);//向压缩文件里写入内容
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (in != null)
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    return null;
                }
            if (out != null)
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    return null;
                }
        }
        return outputFile;
    }
    
    /**
     * 添加文件到压缩文件
     *
     * @param file
     * @param out
     * @param prefix
     */
    public static void addTarArchiveEntryToTarArchiveOutputStream(File file, TarArchiveOutputStream out, String prefix) {
        // The entry name is prefix + separator + file name, so prefix "logs" and file a.txt give
        // "logs/a.txt" where the separator is "/". With the empty prefix used in the recursion,
        // the name starts with the separator.
        try {
            //处理文件名 增加路径等信息
            TarArchiveEntry tarEntry = new TarArchiveEntry(file, prefix + File.separator + file.getName());
            //判断是否是文件
            if (file.isFile()) {
                // The tar header records the size before the data, so the size must be set before
                // putArchiveEntry.
                tarEntry.setSize(file.length());
                out.putArchiveEntry(tarEntry);
                try (FileInputStream fi = new FileInputStream(file);
                     BufferedInputStream bi = new BufferedInputStream(fi)) {
                    IOUtils.copy(bi, out);
                }
                out.closeArchiveEntry();
            } else {
                // A directory gets a header-only entry, opened and closed with no data.
                out.putArchiveEntry(tarEntry);
                out.closeArchiveEntry();
                String name = file.getName();
                //获取子文件
                File[] children = file.listFiles();
                // listFiles returns null when the path is not a readable directory; in that case
                // only the directory entry is written.
                if (children != null) {
                    // 递归压缩文件夹下面的文件
                    for (File child : children) {
                        // Children are recursed with an empty prefix, so their entry names do not
                        // include this directory's name.
                        addTarArchiveEntryToTarArchiveOutputStream(child, out, "");
                    }
                }
            }
        } catch (IOException e) {
            // Rethrows the checked IOException unchecked, so this method needs no throws clause.
            throw sneakyThrow(e);
        }
    }
    
    /***
     * 压缩文件
     * @param srcDirectoryPath 归档文件目录
     */
    public static void doPathTarGZ(String srcDirectoryPath, String outputFilePath) {
        // Converts the listing to an array for doTarGZ, which skips any entry that is not a
        // regular file.
        List<File> fileList = FileUtils.listFilesInDir(srcDirectoryPath);
        File[] filesArray = new File[fileList.size()];
        File[] allfiles = fileList.toArray(filesArray);
        doTarGZ(allfiles, outputFilePath);
    }
    
    /**
     * 压缩文件
     *
     * @param filList        需要压缩的文件
     * @param outputFilePath 压缩后的文件
     * @throws IOException 压缩出异常
     */
    public static void doTarGZ(File[] filList, String outputFilePath) {
        File tarFile = new File(outputFilePath);
        try {
            //创建tar压缩文件
            FileOutputStream fos = new FileOutputStream(tarFile);
            BufferedOutputStream bos = new BufferedOutputStream(fos);
            TarArchiveOutputStream tos = new TarArchiveOutputStream(bos);
            
            byte[] buffer = new byte[1024];
            for (File file : filList) {
                // Directories are skipped, and each entry is named by the bare file name, so the
                // archive is flat.
                if (file.isFile()) {
                    //读取源文件数据
                    FileInputStream fis = new FileInputStream(file);
                    BufferedInputStream bis = new BufferedInputStream(fis);
                    
                    //创建压缩包配置项
                    TarArchiveEntry tarEn = new TarArchiveEntry(file.getName());
                    //将条目配置信息写入到tar压缩文件中
                    tarEn.setSize(file.length());
                    // The size is set before putArchiveEntry because the header is written first.
                    tos.putArchiveEntry(tarEn);
                    
                    //读取源文件数据并写入到tar包中
                    int len = 0;
                    while ((len = bis.read(buffer)) > 0) {
                        tos.write(buffer, 0, len);
                    }
                    
                    //关闭文件读取流、ArchiveEntry,注意这里不能关闭tos
                    bis.close();
                    tos.flush();
                    // The entry can only be closed after exactly the declared number of bytes has
                    // been written.
                    tos.closeArchiveEntry();
                }
            }
            //使用gzip压缩tar包
            FileOutputStream fout = new FileOutputStream(outputFilePath);
            GZIPOutputStream gzout = new GZIPOutputStream(fout);
            File tarFile2 = new File(outputFilePath);
            FileInputStream finput = new FileInputStream(tarFile2);
            int b = 0;
            while ((b = finput.read(buffer)) != -1) {
                gzout.write(buffer, 0, b);
            }
            //关闭流
            gzout.close();
            fout.close();
            finput.close();
            tarFile.delete();
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
    }
    
    /**
     * 解压 GZ 包
     * 把一个tar.gz文件的内容解压到指定的目录中
     *
     * @param tarFile   需要解压的文件
     * @param outputDir 输出文件夹目录
     */
    public static void doUnTarGz(File tarFile, String outputDir) {
        TarArchiveInputStream tarIn = null;
        try {
            byte[] buffer = new byte[1024];
            FileInputStream fis = new FileInputStream(tarFile);
            BufferedInputStream bis = new BufferedInputStream(fis);
            GzipCompressorInputStream gzIn = new GzipCompressorInputStream(bis);
            tarIn = new TarArchiveInputStream(gzIn);
            // The canonical base resolves "..", "." and links, so entry paths can be compared
            // against it as plain strings.
            String basePath = new File(outputDir + "/").getCanonicalPath();
            // Ending the prefix with a separator keeps a sibling such as /data/out2 from matching
            // base /data/out.
            String basePrefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
            TarArchiveEntry entry = null;
            while ((entry = tarIn.getNextTarEntry()) != null) {
                File file = new File(outputDir + "/" + entry.getName());
                String filePath = file.getCanonicalPath();
                // With base /data/out, entry "../x" resolves to /data/x and is rejected, while
                // "sub/../a" resolves to /data/out/a and is accepted. The equality test admits an
                // entry that resolves to the base itself.
                if (!filePath.equals(basePath) && !filePath.startsWith(basePrefix)) {
                    throw new IOException("Entry is outside of the target dir: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    file.mkdirs();
                } else {
                    // Parent directories are created here because a file entry can come before, or
                    // without, its directory entry.
                    File fileDir = file.getParentFile();
                    if (!fileDir.exists()) {//判断文件目录是否存在
                        fileDir.mkdirs();
                    }
                    FileOutputStream fos = new FileOutputStream(file);
                    BufferedOutputStream bos = new BufferedOutputStream(fos);
                    int b;
                    // tarIn.read returns -1 at the end of the current entry, so this loop copies
                    // only this entry's bytes.
                    while ((b = tarIn.read(buffer)) != -1) {
                        bos.write(buffer, 0, b);
                    }
                    bos.flush();
                    bos.close();
                }
            }
            tarIn.close();
        } catch (IOException e) {
            // Any IOException, including the outside-target rejection, reaches the caller
            // unchecked.
            throw sneakyThrow(e);
        }
    }
    
    
    /**
     * @param targetFile tar
     * @param nameArr    待打包的文件 （包含路径）
     */
    public static File pack(File targetFile, File[] nameArr) {           //压包
        // Each entry takes metadata from the file and its bare name, so the archive is flat.
        // IOExceptions are printed, and targetFile is still returned.
        try (FileOutputStream fos = new FileOutputStream(targetFile);
             TarArchiveOutputStream tarCos = new TarArchiveOutputStream(fos);) {
            for (File name : nameArr) {
                TarArchiveEntry tae = new TarArchiveEntry(name, name.getName());
                tarCos.putArchiveEntry(tae);
                IOUtils.copy(new FileInputStream(name), tarCos);
                tarCos.closeArchiveEntry();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return targetFile;
    }
    
    
    //添加压缩文件
    public static String tarFiles(String outputFile, ArrayList<File> fileList) {
        
        // Any existing archive at this path is deleted first, so the output holds only this call's
        // entries.
        File outpuFile = new File(outputFile);
        if (outpuFile.exists()) {
            FileUtils.delete(outpuFile);
        }
        //创建tar压缩文件
        //压缩文件IO流
        try (FileOutputStream fos = new FileOutputStream(outpuFile);
             BufferedOutputStream bos = new BufferedOutputStream(fos);
             TarArchiveOutputStream taos = new TarArchiveOutputStream(bos);) {
            //在流关闭之前 关闭taos会自动调用finish 之后再调用finish没有意义
            taos.setLongFileMode(TarArchiveOutputStream.LONGFILE_GNU);//支持长文件名
            for (File file : fileList) {
                // The prefix is the parent folder's name, so /data/logs/a.txt is stored as
                // "logs/a.txt".
                addTarArchiveEntryToTarArchiveOutputStream(file, taos, file.getParentFile().getName());
            }
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
        // The archive is at outputFile; the returned value is null.
        return null;
    }
    
    // Rethrows a checked exception without declaring it in the method signature
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so the original checked Throwable is thrown unchanged. The
        // RuntimeException return type lets callers write "throw sneakyThrow(e)" so the compiler
        // treats the branch as ending there.
        throw (T) thrown;
    }
    
}
