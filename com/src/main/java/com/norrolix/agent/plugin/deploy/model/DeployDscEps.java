/*
 * Groups cluster instances into one logical endpoint whose name, member list and ini values all
 * come from one shared DeployDscMetaData. FillEps turns plain endpoints into DeployDscEp members.
 * Each member goes onto a copy of its machine, and one copy is shared per distinct machine. The
 * member also replaces the plain endpoint at the same position in the original machine's list, and
 * gets a free sequence number and four free ports. removeEps reverses this by putting plain
 * endpoints back into the metadata's machines. The metadata must be set, through FillEps or
 * setDscMetaData, before any getter that delegates to it is called.
 */
package com.norrolix.agent.plugin.deploy.model;

import com.norrolix.agent.plugin.deploy.model.dsc.DeployDscEp;
import com.norrolix.agent.plugin.deploy.model.dsc.DeployDscEpInitParam;
import com.norrolix.agent.plugin.deploy.model.dsc.DeployDscMetaData;
import com.norrolix.common.cutil.CStringUtil;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * RAC环境Ep集群模型,将集群内的所有Rac实例logic聚合为一个对象，最为Logic展示
 */
public class DeployDscEps extends DeployEp
{

	private static final long 		serialVersionUID 			= -7519831374268976965L;

	// 共享相关元数据，包括ASM和OCR磁盘，Ep内OS为同一个,这个对象把它提取出来
	private DeployDscMetaData 		dscMetaData;

	@Override
	public String getInstName()
	{
		// Delegates to the shared metadata, so this throws if dscMetaData has not been set yet.
		return dscMetaData.getDeployName();
	}

	@Override
	public void setInstName(String instName)
	{
		dscMetaData.setDeployName(instName);
	}

	public List<DeployEp> getEps()
	{
		return dscMetaData.getDeployEps();
	}

	@Override
	public int getEpMode()
	{
		// Always reports mode 2, whatever the member instances report.
		return 2;
	}

	public DeployDscMetaData getDscMetaData()
	{
		return dscMetaData;
	}

	public void setDscMetaData(DeployDscMetaData dscMetaData)
	{
		this.dscMetaData = dscMetaData;
	}

	@Override
	public Map<String, String> getIniValueMap()
	{
		// Uses the first member's ini map as the cluster's, so at least one member must exist or
		// get(0) throws.
		return getEps().get(0).getIniValueMap();
	}

	/**
	 * 填充DeployRacEps，并将输入的DeployEp转换为DeployRacEp类型
	 */
	public void FillEps(List<DeployEp> eps, DeployMetaData metaData, DeployDscMetaData racMetaData)
	{
		// deployRacEps的DeployEps中的机器可能重复，需要把重复的机器上deployEp合并
		Map<DeployMainframe, DeployMainframe> mainframeMap = new HashMap<DeployMainframe, DeployMainframe>();
		// mainframeMap maps each original machine to its copy, keyed by DeployMainframe equality.
		// deployMainframe and newDeployMainframe are reused on every pass.
		DeployMainframe deployMainframe = null;
		DeployMainframe newDeployMainframe = null;

		// 1.对输入的Eps生成新的deployRacEps对应的mainframe，并将输入的DeployEp转换为DeployRacEp类型，
		for (DeployEp ep : eps)
		{
			//将deployEp对应的机器拷贝一份，该机器用于deployRacEps。
			//如果该机器已经转换过，则使用已经转换的，否则使用新创建的。
			deployMainframe = ep.getDeployMainframe();

			// When two input endpoints sit on the same machine, the second reuses the copy made
			// for the first, so both members land in one copied machine.
			if (mainframeMap.get(deployMainframe) != null)
			{
				newDeployMainframe = mainframeMap.get(deployMainframe);
			}
			else
			{
				// The copy, not the original, collects the DSC members, so the original machine's
				// list only has its entries swapped in place.
				newDeployMainframe = deployMainframe.copy();
				mainframeMap.put(deployMainframe, newDeployMainframe);
			}

			// 将deployEp转换为DeployDmRacEp
			DeployDscEp racEp = convertToRacEp(metaData, racMetaData, ep, mainframeMap.values(), newDeployMainframe);
			//将deployRacEp转换至DeployRacEps中
			racEp.setRacEps(this);

			//将deployEp从原Mainframe中删除, 并添加新生成的rac实例，以保持顺序性
			int index = deployMainframe.getEpList().indexOf(ep);
			// The index is read before removal, so the member is re-inserted where the plain
			// endpoint stood and the machine's endpoint order is kept.
			deployMainframe.removeEp(ep);
			deployMainframe.addEp(index, racEp);

			//将deployRacEp放置到deployRacEps的新机器对象中
			racEp.setDeployMainframe(newDeployMainframe);
			// This overrides the original machine that convertToRacEp set. The member now points
			// at the copy, while it is also listed in the original machine.
			newDeployMainframe.addEp(racEp);
		}

		// 2.将机器集合设置至RacMetadata中
		racMetaData.setDeployMainframes(Arrays.asList(mainframeMap.values().toArray(new DeployMainframe[0])));
		// Machine order comes from HashMap iteration, not input order. The override applies only
		// to a single machine with OS code 1; in every other case the asm and shared-disk flags
		// keep their earlier values.
		if (racMetaData.getDeployMainframes().size() == 1
				&& racMetaData.getDeployMainframes().get(0).getOs() == 1)
		{
			// 仅一台机器且OS类型为1时，使用ASM而不使用共享磁盘
			racMetaData.setAsm(true);
			racMetaData.setSharedDisk(false);
		}
		// 3. RacMetaData的ParentMetaData的列表中增加部署他的MetaData
		racMetaData.setParentMetaData(metaData);
		// After this, getInstName, getEps and getIniValueMap delegate to racMetaData.
		setDscMetaData(racMetaData);
	}

	/**
	 * 将输入转换为DeployRacEp类型
	 * @param deployRacMainframes deployEps 对应的机器集合，对deployEp选择端口时参考此部分
	 * @param newDeployMainframe 对应deployEp的副本机器，用于生成至DeployRacEp包含的mainframe中，避免影响deployEp本身的机器
	 */
	private DeployDscEp convertToRacEp(DeployMetaData metaData, DeployDscMetaData racMetaData,
			DeployEp deployEp, Collection<DeployMainframe> deployRacMainframes, DeployMainframe newDeployMainframe)
	{
		// Copies the endpoint's name, native name, instance port and MAL fields, then assigns a
		// sequence number and four ports not yet in use.
		DeployDscEp racEp = new DeployDscEp();

		racEp.setEpType(EpType.DSC);
        racEp.setDeployMainframe(deployEp.getDeployMainframe());
		racEp.setInstName(deployEp.getInstName());
		racEp.setNativeInstName(deployEp.getNativeInstName());
		racEp.setInstPort(deployEp.getInstPort());
		racEp.setMalHost(deployEp.getMalHost());
		racEp.setMalPort(deployEp.getMalPort());
		racEp.setMalInstHost(deployEp.getMalInstHost());
		racEp.setMalInstDwPort(deployEp.getMalInstDwPort());
		racEp.setMalDwPort(deployEp.getMalDwPort());

		Set<Integer> asmMalPortSet = new HashSet<Integer>();
		Set<Integer> asmDcrEpPortSet = new HashSet<Integer>();
		Set<Integer> dcrCheckPortSet = new HashSet<Integer>();
		Set<Integer> cssDcrEpPortSet = new HashSet<Integer>();
		Set<Integer> epSeqNoSet = new HashSet<Integer>();

		// Sequence numbers are collected across every copied machine built so far, including the
		// current one. Every endpoint in these lists is cast, so each must be a DeployDscEp.
		for (DeployMainframe tmpMainframe : deployRacMainframes)
		{
			List<DeployEp> epList = tmpMainframe.getEpList();
			for (DeployEp tmpDmEp : epList)
			{
				epSeqNoSet.add(((DeployDscEp) tmpDmEp).getEpSeqNo());
			}
		}

		// Port conflicts only matter per host, so only the members already placed on this copied
		// machine are counted.
		List<DeployEp> epList = newDeployMainframe.getEpList();
		for (DeployEp tmpDmEp : epList)
		{
			asmMalPortSet.add(((DeployDscEp) tmpDmEp).getAsmMalPort());
			asmDcrEpPortSet.add(((DeployDscEp) tmpDmEp).getAsmDcrEpPort());
			cssDcrEpPortSet.add(((DeployDscEp) tmpDmEp).getCssDcrEpPort());
			dcrCheckPortSet.add(((DeployDscEp) tmpDmEp).getDcrCheckPort());
		}

		// 包含其他已经添加的Rac添加机器的端口
		List<DeployEp> racEps = metaData.getDeployDscEpList();
		// Members already registered in the deploy metadata on the same outer IP also reserve
		// their ports.
		for (DeployEp racEp2 : racEps)
		{
			if (racEp2.getDeployMainframe().getOuterIp().equals(newDeployMainframe.getOuterIp()))
			{
				asmMalPortSet.add(((DeployDscEp) racEp2).getAsmMalPort());
				asmDcrEpPortSet.add(((DeployDscEp) racEp2).getAsmDcrEpPort());
				cssDcrEpPortSet.add(((DeployDscEp) racEp2).getCssDcrEpPort());
				dcrCheckPortSet.add(((DeployDscEp) racEp2).getDcrCheckPort());
			}
		}

		int epSeqNo = 0;
		// Picks the smallest non-negative free number. For example, used {0, 1, 3} gives 2.
		while (epSeqNoSet.contains(epSeqNo))
		{
			epSeqNo++;
		}
		racEp.setEpSeqNo(epSeqNo);

		// 默认逐次递增，遇到上限切换为递减
		boolean isAscPort = true;
		// The four base ports are overwritten on every call, so any earlier value in the init
		// params is replaced by 7636, 7736, 7836 and 7936.
		DeployDscEpInitParam deployRacEpInitParam = (DeployDscEpInitParam) racMetaData.getDeployEpInitParams();
		deployRacEpInitParam.setAsmMalInitPort(7636);
		deployRacEpInitParam.setAsmDcrEpInitPort(7736);
		deployRacEpInitParam.setCssDcrEpInitPort(7836);
		deployRacEpInitParam.setDcrCheckInitPort(7936);

		int rollbackPort = 1;
		int asmMalPort = deployRacEpInitParam.getAsmMalInitPort();
		// Probes upward one port at a time from the base. For example, used {7636, 7637} gives
		// 7638. If the probe passes 65534, the direction flips and the search steps back downward.
		while (asmMalPortSet.contains(asmMalPort))
		{
			asmMalPort += isAscPort ? rollbackPort : -rollbackPort;
			// 递增后超过上限值，则回退处理
			if (asmMalPort > 65534)
			{
				isAscPort = false;
				asmMalPort += isAscPort ? rollbackPort : -rollbackPort;
			}
		}
		racEp.setAsmMalPort(asmMalPort);

		// The direction resets so each of the next three ports is probed the same way, against its
		// own set and base.
		isAscPort = true;
		int asmDcrEpPort = deployRacEpInitParam.getAsmDcrEpInitPort();
		while (asmDcrEpPortSet.contains(asmDcrEpPort))
		{
			asmDcrEpPort += isAscPort ? rollbackPort : -rollbackPort;
			// 递增后超过上限值，则回退处理
			if (asmDcrEpPort > 65534)
			{
				isAscPort = false;
				asmDcrEpPort += isAscPort ? rollbackPort : -rollbackPort;
			}
		}
		racEp.setAsmDcrEpPort(asmDcrEpPort);

		isAscPort = true;
		int cssDcrEpPort = deployRacEpInitParam.getCssDcrEpInitPort();
		while (cssDcrEpPortSet.contains(cssDcrEpPort))
		{
			cssDcrEpPort += isAscPort ? rollbackPort : -rollbackPort;
			// 递增后超过上限值，则回退处理
			if (cssDcrEpPort > 65534)
			{
				isAscPort = false;
				cssDcrEpPort += isAscPort ? rollbackPort : -rollbackPort;
			}
		}
		racEp.setCssDcrEpPort(cssDcrEpPort);

		isAscPort = true;
		int dcrCheckPort = deployRacEpInitParam.getDcrCheckInitPort();
		while (dcrCheckPortSet.contains(dcrCheckPort))
		{
			dcrCheckPort += isAscPort ? rollbackPort : -rollbackPort;
			// 递增后超过上限值，则回退处理
			if (dcrCheckPort > 65534)
			{
				isAscPort = false;
				dcrCheckPort += isAscPort ? rollbackPort : -rollbackPort;
			}
		}
		racEp.setDcrCheckPort(dcrCheckPort);

		return racEp;
	}

	/**
	 * Each member is swapped for a supplied endpoint with the same instance name, where the last
	 * match wins. Otherwise it is swapped for a converted plain endpoint. A null eps means all
	 * members are converted.
	 */
	public void removeEps(DeployMetaData metaData, List<DeployEp> eps)
	{
		//将Rac换回普通的DMEp实例
		for (DeployEp deployEp : getEps())
		{
			DeployEp newDeployEp = null;
			if (eps != null)
			{
				for (DeployEp tmpEp : eps)
				{
					if (CStringUtil.equals(deployEp.getInstName(), tmpEp.getInstName()) )
					{
						newDeployEp = tmpEp;
					}
				}
			}
			// 不存在节点进行转换
			if(null == newDeployEp)
			{
				newDeployEp = convertRacEpToEp((DeployDscEp) deployEp);
			}

			//查找所在的机器对象，以便将对应的Ep进行替换
			DeployMainframe removeMainframe = null;
			// The target machine is the first one in metaData whose outer IP matches the member's
			// machine. One must exist, or removeMainframe stays null and the next line throws.
			for (DeployMainframe deployMainframe : metaData.getDeployMainframes())
			{
				if (deployMainframe.getOuterIp().equals(deployEp.getDeployMainframe().getOuterIp()))
				{
					removeMainframe = deployMainframe;
					break;
				}
			}

			// The same index-preserving swap as in FillEps keeps the machine's endpoint order.
			int index = removeMainframe.getEpList().indexOf(deployEp);
			removeMainframe.removeEp(deployEp);
			removeMainframe.addEp(index, newDeployEp);
		}
	}

	private DeployEp convertRacEpToEp(DeployDscEp deployRacEp)
	{
		// Carries back only the fields convertToRacEp copied. The sequence number, the four DSC
		// ports and the DSC type are dropped.
		DeployEp deployEp = new DeployEp();
		deployEp.setDeployMainframe(deployRacEp.getDeployMainframe());
		deployEp.setInstName(deployRacEp.getInstName());
		deployEp.setInstPort(deployRacEp.getInstPort());
		deployEp.setMalHost(deployRacEp.getMalHost());
		deployEp.setMalPort(deployRacEp.getMalPort());
		deployEp.setMalInstHost(deployRacEp.getMalInstHost());
		deployEp.setMalInstDwPort(deployRacEp.getMalInstDwPort());
		deployEp.setMalDwPort(deployRacEp.getMalDwPort());
		deployEp.setNativeInstName(deployRacEp.getNativeInstName());

		return deployEp;
	}

}
