package cn.gov.zalralin.east.io;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Cuts a byte range into pieces that end just after a CRLF, so each piece holds whole lines.
 */
public class FileSplitter {
	
    private static final Logger logger = LogManager.getLogger(FileSplitter.class);
    
	//读取文件分块缓冲区大小
	private static int bufferSize = 1024;
	  
	/**
	 * 将文件数据按行分割
	 * @param filePath 文件路径
	 * @param splitSize 切割大小
	 * @return 返回分割后的文件数据列表
	 */  
	public static List splitFile(String filePath, long splitSize) throws FileNotFoundException {
		File f = new File(filePath);
		if (!f.exists()) {
			throw new FileNotFoundException();
		}
		long startPosition = 0;	//起始位置
		// The end is the file length, so the range covers the whole file.
		long endPosition = f.length();	//结束位置
		return splitFileRange(filePath,startPosition,endPosition,splitSize);
	}

	/**
	 * 将文件数据按行分割
	 *
	 * @param fileTruncate 分割后得到的文件数据
	 * @param splitSize 切割大小
	 * @return 返回分割后的文件数据列表
	 */
	public static List splitFile(FileTruncate fileTruncate, long splitSize){
		long startPosition = fileTruncate.getStartPosition();	//起始位置
		long endPosition = fileTruncate.getEndPosition();	//结束位置
		String filePath = fileTruncate.getFilePath();
		return splitFileRange(filePath,startPosition,endPosition,splitSize);
	}

	/**
	 * 将文件数据按行分割
	 * @param filePath 文件路径
	 * @param startPosition 开始位置
	 * @param endPosition 结束位置
	 * @param splitSize 切割大小
	 * @return 返回分割后的文件数据列表
	 */
	private static List splitFileRange(String filePath ,long startPosition,long endPosition,long splitSize){
		int row = 1;	//分片序号
		RandomAccessFile raf = null;
		FileChannel channel = null;
		List truncateList = new ArrayList();
		// The first candidate cut lies splitSize bytes past the start.
		long nextEnd = startPosition + splitSize;
		
		try {
			raf = new RandomAccessFile(filePath, "r");
			channel = raf.getChannel();
			ByteBuffer buff = ByteBuffer.allocate(bufferSize);	//设置缓冲区大小
			// 文件大小不足以分块
			if (endPosition - startPosition <= splitSize) {
				// The single piece uses the whole-file constructor (index 1) and starts where the
				// range starts.
				FileTruncate f = new FileTruncate(filePath);	//创建一个文件分块
				f.setStartPosition(startPosition);
				f.setEndPosition(endPosition);
				truncateList.add(f);	//添加到分块列表								
			} else {			
				// The loop ends through break once a candidate cut reaches endPosition.
				while (startPosition <= endPosition) {
					// The last piece takes whatever remains up to endPosition.
					if (nextEnd >= endPosition) { // 剩余块大小
						FileTruncate f = new FileTruncate(row, filePath);	//创建一个文件分块
						f.setStartPosition(startPosition);
						f.setEndPosition(endPosition);
						truncateList.add(f);	//添加到分块列表						
						break;
					}
					// 读取缓冲区大小
					// The read starts one byte early, so a CRLF whose '\n' lies at nextEnd is found.
					channel.read(buff, nextEnd - 1);
					buff.flip();
	
					// l counts bytes past nextEnd up to and including the '\n'. With nextEnd 1000 and
					// "\r\n" at 1003-1004, l is 5, the piece ends at 1005 (exclusive) and the next
					// starts there.
					int l = -1;
					boolean isFound = false;
					//读取缓冲区中的数据
					byte pre = 0;
					//遍历字节数组
					for (byte b : Arrays.copyOf(buff.array(), buff.limit())) {
						l++;
						//每次读取的是否有换行符
						if(b == '\n' && pre == '\r'){
							isFound = true;
							break;
						}
						pre = b;
					}
	
					if (isFound == true) {
						FileTruncate f = new FileTruncate(row, filePath);
						f.setStartPosition(startPosition);	//起始位置
						f.setEndPosition(nextEnd + l);	//结束位置
						truncateList.add(f);
	
						startPosition = nextEnd + l;	//重置下次开始位置
	
						nextEnd = startPosition + splitSize;	//重置下次结束位置
	
						row++;
					} else {
						// No CRLF was found in this window, so the probe moves one buffer further
						// and reads again.
						nextEnd += bufferSize;	//位置递增
					}
					// Clearing makes the next read fill the buffer from position 0.
					buff.clear();
				}	
			}		
		}
		catch(Exception e){
			// A failure is logged and null is returned, so no partial list passes for the whole.
			logger.error("分割文件失败",e);
			truncateList = null;
		}
		finally {
			try {
				if(channel != null)
					channel.close();
				if(raf != null)
					raf.close();
			} catch (IOException e) {				
				e.printStackTrace();
			}			
		}
		return truncateList;
	}  
	
	/**
	 * 删除原始文件
	 * @param filePath 文件路径
	 */
	public static void deleteFile(String filePath) {
		File file = new File(filePath);
		if (file.exists()) {
			// The result of delete is ignored.
			file.delete();
		}
	}
}
