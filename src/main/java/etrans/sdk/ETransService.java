package etrans.sdk;

import etrans.sdk.exception.ETransException;
import etrans.sdk.param.MediaInfo;

import java.io.IOException;

/**
 * 信息中心服务接口
 */
public interface ETransService {

	/**
	 * 获取转码地址
	 * 
	 * <p>
	 * 通过转码url地址获取转码后的地址
	 * </p>
	 * 
	 * @param medias
	 *            媒体的url地址
	 * @param sourceVideoId
	 *            内容ID
	 * @param sourceVideoName
	 *            内容名称
	 * @param autoChooseLevel
	 *            模板标识
	 * 
	 * @return 转码后的url地址
	 * @throws IOException
	 *             I/O操作异常
	 * @throws ETransException
	 *             信息中心异常
	 */
	String getMediaTransURI(MediaInfo[] medias, String sourceVideoId, String sourceVideoName,
			String autoChooseLevel) throws IOException, ETransException;
}
