/*
 * Connects the web client to remote proxy management services over RMI, reading and changing their
 * state. connectMs checks a login against the users in a management service's configuration and
 * returns a DemSession holding host, port and a generated connect id. The later methods use that
 * session, directly or through a PsSite's session, to look the service up again and read its
 * configuration, its per-proxy Information and SQL statistics. Changes to users, the encryption
 * engine name or raw config text are made on a fetched configuration and then pushed to every
 * management service in its msList, or only to the session's own service when that list is null.
 * Most methods turn any failure into a ShowableException with one fixed message.
 */
package com.norrolix.dem.server.service.dbtool.proxy;

import com.norrolix.common.util.DateUtil;
import com.norrolix.common.util.HttpUtil;
import com.norrolix.common.util.IdGenerator;
import com.norrolix.common.util.StringUtil;
import com.norrolix.common.util.rmi.RMIUtil;
import com.norrolix.dem.client.model.dbtool.proxy.DemSession;
import com.norrolix.dem.client.model.dbtool.proxy.PsSession;
import com.norrolix.dem.client.model.dbtool.proxy.PsSite;
import com.norrolix.dem.client.model.dbtool.proxy.PsStat;
import com.norrolix.dem.client.model.dbtool.proxy.Site;
import com.norrolix.dem.client.service.dbtool.proxy.IProxyService;
import com.norrolix.dem.server.service.BaseService;
import com.norrolix.dem.shared.ShowableException;
import com.norrolix.proxy.ms.IService;
import com.norrolix.proxy.share.Configuration;
import com.norrolix.proxy.share.Configuration.User;
import com.norrolix.proxy.share.Information;
import com.norrolix.proxy.share.Information.Session;
import com.norrolix.proxy.share.Information.SiteInfo;
import com.norrolix.proxy.share.Information.Sql;
import com.norrolix.proxy.share.Information.SqlCache;
import com.norrolix.proxy.share.Instruction;
import com.norrolix.proxy.share.Obj;

import java.io.BufferedReader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The class keeps no fields of its own. Every remote call starts with a fresh RMIUtil lookup from
 * an ip and port pair, and the DemSession's connectId is the key under which each management
 * service knows this client.
 */
public class ProxyService extends BaseService implements IProxyService {

	@Override
	public DemSession connectMs(String host, int port, String username,
			String password) {
		// The Throwable catch at the end also covers lookup failures, remote errors and null
		// dereferences, so the caller only ever sees ShowableException.
		try {
			// A case-insensitive "localhost" is swapped for the requesting client's IP, so the RMI
			// target becomes the browser's machine and not this server.
			if (StringUtil.equalsIgnoreCase("localhost", host)) {
				host = HttpUtil.parseClientIp(getThreadLocalRequest());
			}
			IService service = RMIUtil.getService(host, port,
					IService.class);
			DemSession ms = new DemSession();
			// The id is generated here and registered with connect before any other call, because
			// configuration and every later call are keyed by it.
			long connectId = IdGenerator.generate();
			service.connect(connectId);
			ms.setConnectId(connectId);
			Configuration configuration = service.configuration(ms
					.getConnectId());
			// DM7 users are checked before DM6 users, and the first user whose name and password
			// both match fills the session. When no user matches, the method returns null, and the
			// session id, ip, port and user name stay unset.
			if (configuration.usersDm7.usersDm7.value != null
					&& configuration.usersDm7.usersDm7.value.size() > 0) {
				for (Configuration.User configurationUser : configuration.usersDm7.usersDm7.value
						.values()) {
					if (username.equals(configurationUser.name)
							&& password
									.equals(configurationUser.password)) {
						ms.setId(IdGenerator.generateStrId());
						ms.setIp(host);
						ms.setPort(port);
						ms.setUserName(username);
						return ms;
					}
				}
			}
			// Same match as above against the DM6 user map, reached only when no DM7 user matched.
			if (configuration.usersDm6.usersDm6.value != null
					&& configuration.usersDm6.usersDm6.value.size() > 0) {
				for (Configuration.User configurationUser : configuration.usersDm6.usersDm6.value
						.values()) {
					if (username.equals(configurationUser.name)
							&& password
									.equals(configurationUser.password)) {
						ms.setId(IdGenerator.generateStrId());
						ms.setIp(host);
						ms.setPort(port);
						ms.setUserName(username);
						return ms;
					}
				}
			}
			return null;
		} catch (Throwable e) {
			throw new ShowableException("网络通信异常", e);
		}
	}

	@Override
	public void disConnectMs(DemSession demSession) {
		try {
			IService service = RMIUtil.getService(
					demSession.getIp(), demSession.getPort(), IService.class);
			service.disconnect(demSession.getConnectId());
		} catch (Throwable e) {
			throw new ShowableException("网络通信异常", e);
		}
	}

	@Override
	public DemSession getSessionInfo(DemSession demSession) {
		try {
			// The session is filled in three parts: the management service's own load figures, one
			// PsSite per proxy with a per-database session count, then the peer management
			// services and the distinct databases taken from the user maps.
			IService service = null;
			service = RMIUtil.getService(demSession.getIp(),
					demSession.getPort(), IService.class);
			// interactiveFreq is read first because the stop test below compares each proxy's last
			// report time against twice this value.
			int interactiveFreq = service.configuration(
					demSession.getConnectId()).interactiveFreq.value;
			SiteInfo siteInfo = service.getMsSiteInfo(demSession.getConnectId());
			demSession.setName(siteInfo.name);
			demSession.setCpuUsedPercent(siteInfo.cpuUsedPercent);
			demSession.setMemUsedPercent(siteInfo.memUsedPercent);
			demSession.setDiskISpeed(siteInfo.diskISpeed);
			demSession.setDiskOSpeed(siteInfo.diskOSpeed);
			demSession.setNetTSpeed(siteInfo.netTSpeed);
			demSession.setNetRSpeed(siteInfo.netRSpeed);
			Map<String, Information> psMap = service
					.information(demSession.getConnectId());
			List<PsSite> psList = new ArrayList<PsSite>();
			Map<String, Map<String, Integer>> psDbMap = new LinkedHashMap<String, Map<String, Integer>>();
			if (psMap != null && psMap.size() > 0) {
				for (String key : psMap.keySet()) {
					Information info = psMap.get(key);
					PsSite ps = new PsSite();
					ps.setName(key);
					ps.setIp(info.siteInfo.ip);
					ps.setPort(info.siteInfo.port);
					ps.setCpuUsedPercent(info.siteInfo.cpuUsedPercent);
					ps.setMemUsedPercent(info.siteInfo.memUsedPercent);
					ps.setDiskISpeed(info.siteInfo.diskISpeed);
					ps.setDiskOSpeed(info.siteInfo.diskOSpeed);
					ps.setNetRSpeed(info.siteInfo.netRSpeed);
					ps.setNetTSpeed(info.siteInfo.netTSpeed);
					// A proxy counts as stopped when its last report is older than two intervals.
					// For example, with interactiveFreq 5000 and ts taken 12000 ms ago, 12000 >
					// 10000 sets stop to true.
					ps.setStop((System.currentTimeMillis() - info.ts) > interactiveFreq * 2);
					ps.setDemSession(demSession);
					psList.add(ps);
					// This is the same entry as info above, read again. Sessions are then counted
					// per "dbIp:dbPort" key, so two sessions to host h on port 1 give the entry
					// "h:1" -> 2.
					Information information = psMap.get(key);
					Map<String, Integer> dbSessionMap = new LinkedHashMap<String, Integer>();
					if (information != null && information.sessions.size() > 0) {
						for (long id : information.sessions.keySet()) {
							Session sessionValue = information.sessions.get(id);
							String dbId = new StringBuilder(
									String.valueOf(sessionValue.dbIp)).append(
									":").append(sessionValue.dbPort).toString();
							Integer count = dbSessionMap.get(dbId);
							if (count == null) {
								dbSessionMap.put(dbId, 1);
								// The first session for a key stores 1 and skips the increment
								// below.
								continue;
							}
							dbSessionMap.put(dbId, count + 1);
						}
					}
					// Every proxy gets an entry here, even one with no sessions, in which case the
					// inner map is empty. LinkedHashMap keeps proxies in the order the information
					// map returned them.
					psDbMap.put(key, dbSessionMap);
				}
			}
			demSession.setPsList(psList);
			demSession.setPsDbMap(psDbMap);
			// The configuration is fetched a second time; the copy read for interactiveFreq above
			// was not kept.
			Configuration configuration = service.configuration(demSession
					.getConnectId());
			// Each msList entry is an Object array with the host String at index 0 and the port
			// Integer at index 1. msList on the session is set only when the list is non-empty.
			if (configuration.msList.value != null
					&& configuration.msList.value.size() > 0) {
				List<Site> msList = new ArrayList<Site>();
				IService tempService = null;
				for (Object[] ms : configuration.msList.value) {
					Site site = new Site();
					site.setIp((String) ms[0]);
					site.setPort((Integer) ms[1]);
					try {
						tempService = RMIUtil.getService(
								(String) ms[0], (Integer) ms[1], IService.class);
						// Each peer is connected under the same connectId so that getMsSiteInfo
						// accepts it.
						tempService.connect(demSession.getConnectId());
						siteInfo = tempService.getMsSiteInfo(demSession
								.getConnectId());
						site.setName(siteInfo.name);
						site.setCpuUsedPercent(siteInfo.cpuUsedPercent);
						site.setMemUsedPercent(siteInfo.memUsedPercent);
						site.setDiskISpeed(siteInfo.diskISpeed);
						site.setDiskOSpeed(siteInfo.diskOSpeed);
						site.setNetTSpeed(siteInfo.netTSpeed);
						site.setNetRSpeed(siteInfo.netRSpeed);
						// The peer is disconnected again unless it is the service this session is
						// bound to, since closing that one would end the session's own connection.
						if (!(((String) ms[0]).equals(demSession.getIp()) && (Integer) ms[1] == demSession
								.getPort())) {
							tempService.disconnect(demSession.getConnectId());
						}
					} catch (Throwable e) {
						// An unreachable or failing peer is still listed, only marked as stopped.
						// The finally block adds the site in both cases.
						site.setStop(true);
					} finally {
						msList.add(site);
					}
				}
				demSession.setMsList(msList);
			}
			// The database list holds distinct (dbIp, dbPort) pairs taken from the user maps,
			// found by a linear scan. Type 0 marks DM7 and type 1 marks DM6. Because DM7 users are
			// scanned first, a pair used by both kinds keeps type 0.
			List<Site> dbList = new ArrayList<Site>();
			if (configuration.usersDm7.usersDm7.value != null
					&& configuration.usersDm7.usersDm7.value.size() > 0) {
				for (Configuration.User configurationUser : configuration.usersDm7.usersDm7.value
						.values()) {
					boolean exist = false;
					if (dbList.size() > 0) {
						for (Site db : dbList) {
							if (db.getIp().equals(configurationUser.dbIp)
									&& db.getPort() == configurationUser.dbPort) {
								exist = true;
								break;
							}
						}
					}
					if (!exist) {
						Site db = new Site();
						db.setIp(configurationUser.dbIp);
						db.setPort(configurationUser.dbPort);
						db.setType(0);
						dbList.add(db);
					}
				}
			}
			if (configuration.usersDm6.usersDm6.value != null
					&& configuration.usersDm6.usersDm6.value.size() > 0) {
				for (Configuration.User configurationUser : configuration.usersDm6.usersDm6.value
						.values()) {
					boolean exist = false;
					if (dbList.size() > 0) {
						for (Site db : dbList) {
							if (db.getIp().equals(configurationUser.dbIp)
									&& db.getPort() == configurationUser.dbPort) {
								exist = true;
								break;
							}
						}
					}
					if (!exist) {
						Site db = new Site();
						db.setIp(configurationUser.dbIp);
						db.setPort(configurationUser.dbPort);
						db.setType(1);
						dbList.add(db);
					}
				}
			}
			demSession.setDbList(dbList);
			return demSession;
		} catch (Throwable e) {
			throw new ShowableException("网络通信异常", e);
		}
	}

	@Override
	public Configuration configuration() {
		// Returns a new default-built Configuration without contacting any service.
		return new Configuration();
	}

	@Override
	public void saveConfiguration(Configuration configuration) {
		
	}

	@Override
	public String getMsConfigs(DemSession demSession) {
		try {
			IService service = RMIUtil.getService(
					demSession.getIp(), demSession.getPort(), IService.class);
			Configuration configuration = service.configuration(demSession
					.getConnectId());
			// Obj.config2String turns the remote configuration into the text form that
			// formatMsConfigs and checkMsConfigs parse.
			return Obj.config2String(configuration);
		} catch (Throwable e) {
			throw new ShowableException("网络通信异常", e);
		}
	}

	@Override
	public String updateMsConfigs(DemSession demSession, String config) {
		try {
			IService service = RMIUtil.getService(
					demSession.getIp(), demSession.getPort(), IService.class);
			Configuration configuration = service.configuration(demSession
					.getConnectId());
			// The text is applied to each listed management service in turn. Each is connected
			// under this session's id and disconnected afterwards unless it is the session's own
			// service. A service that fails is skipped, so the rest still receive the change.
			if (configuration.msList.value != null) {
				for (Object[] ms : configuration.msList.value) {
					IService tmpService = null;
					try {
						tmpService = RMIUtil.getService(
								(String) ms[0], (Integer) ms[1], IService.class);
						tmpService.connect(demSession.getConnectId());
						tmpService.configuration(demSession.getConnectId(),
								config);
						if (demSession.getIp().equals((String) ms[0])
								&& demSession.getPort() == (Integer) ms[1]) {

						} else {
							tmpService.disconnect(demSession.getConnectId());
						}
					} catch (Throwable e) {

					}
				}
			} else {
				service.configuration(demSession.getConnectId(), config);
			}
			// The returned text is read back from the session's own service, so it shows what that
			// service holds after the update and not the submitted text.
			Configuration newConfiguration = service.configuration(demSession
					.getConnectId());
			return Obj.config2String(newConfiguration);
		} catch (Throwable e) {
			throw new ShowableException("网络通信异常", e);
		}
	}

	@Override
	public String formatMsConfigs(String config) {
		BufferedReader br = new BufferedReader(new StringReader(config));
		String line = null;
		List<String> configLines = new ArrayList<String>();
		// The counter is an AtomicInteger so that Obj.configLoad can advance it while parsing and
		// the catch block can still read where it stopped.
		AtomicInteger cline = new AtomicInteger(0);
		try {
			while ((line = br.readLine()) != null) {
				configLines.add(line);
			}
			Configuration configuration = new Configuration();
			Obj.configLoad(configLines, configuration, cline);
			return Obj.config2String(configuration);
		} catch (Throwable e) {
			throw new ShowableException(new StringBuilder(
					"Load configuration fail, line ").append(
					cline.incrementAndGet()).append("!").toString(), e);
		}
	}

	@Override
	public void checkMsConfigs(String config) {
		BufferedReader br = new BufferedReader(new StringReader(config));
		String line = null;
		List<String> configLines = new ArrayList<String>();
		AtomicInteger cline = new AtomicInteger(0);
		try {
			while ((line = br.readLine()) != null) {
				configLines.add(line);
			}
			Configuration configuration = new Configuration();
			// This runs the same parse as formatMsConfigs and throws the same error on bad input.
			// On success the parsed result is discarded, so the method only checks the text.
			Obj.configLoad(configLines, configuration, cline);
		} catch (Throwable e) {
			throw new ShowableException(new StringBuilder(
					"Load configuration fail, line ").append(
					cline.incrementAndGet()).append("!").toString(), e);
		}
	}

	@Override
	public List<PsSite> getPsList(DemSession demSession) {
		try {
			List<PsSite> list = new ArrayList<PsSite>();
			IService service = RMIUtil.getService(
					demSession.getIp(), demSession.getPort(), IService.class);
			// Unlike getSessionInfo, this list carries only name, address and the stop flag, with
			// no load figures or session counts.
			int interactiveFreq = service.configuration(
					demSession.getConnectId()).interactiveFreq.value;
			Map<String, Information> psMap = service
					.information(demSession.getConnectId());
			if (psMap != null && psMap.size() > 0) {
				for (String key : psMap.keySet()) {
					PsSite ps = new PsSite();
					ps.setName(key);
					ps.setIp(psMap.get(key).siteInfo.ip);
					ps.setPort(psMap.get(key).siteInfo.port);
					ps.setDemSession(demSession);
					// Same staleness rule as in getSessionInfo: stopped when the last report is
					// older than twice interactiveFreq.
					ps.setStop((System.currentTimeMillis() - psMap.get(key).ts) > interactiveFreq * 2);
					list.add(ps);
				}
			}
			return list;
		} catch (Throwable e) {
			throw new ShowableException("网络通信异常", e);
		}
	}

	@Override
	public List<String> getDbTypes(DemSession demSession) {
		try {
			IService service = RMIUtil.getService(
					demSession.getIp(), demSession.getPort(), IService.class);
			Configuration configuration = service.configuration(demSession
					.getConnectId());
			List<String> dbTypes = new ArrayList<String>();
			// "DM6" is added before "DM". An empty list means neither user map has entries.
			if (configuration.usersDm6.usersDm6.value != null
					&& configuration.usersDm6.usersDm6.value.size() > 0) {
				dbTypes.add("DM6");
			}
			if (configuration.usersDm7.usersDm7.value != null
					&& configuration.usersDm7.usersDm7.value.size() > 0) {
				dbTypes.add("DM");
			}
			return dbTypes;
		} catch (Throwable e) {
			throw new ShowableException("网络通信异常", e);
		}
	}

	@Override
	public List<User> getUsers(DemSession demSession, String dbType) {
		try {
			IService service = RMIUtil.getService(
					demSession.getIp(), demSession.getPort(), IService.class);
			Configuration configuration = service.configuration(demSession
					.getConnectId());
			List<User> userList = new ArrayList<User>();
			// "DM6" reads usersDm6 and "DM" reads usersDm7. Any other dbType, including null,
			// gives an empty list.
			if (StringUtil.equals(dbType, "DM6")) {
				userList.addAll(configuration.usersDm6.usersDm6.value.values());
			} else if (StringUtil.equals(dbType, "DM")) {
				userList.addAll(configuration.usersDm7.usersDm7.value.values());
			}
			return userList;
		} catch (Throwable e) {
			throw new ShowableException("网络通信异常", e);
		}
	}

	@Override
	public User getUser(DemSession demSession, String userName, String dbType) {
		try {
			IService service = RMIUtil.getService(
					demSession.getIp(), demSession.getPort(), IService.class);
			Configuration configuration = service.configuration(demSession
					.getConnectId());
			// The user is looked up by name in the map for the given type. null is returned when
			// the type is unknown or the name is absent.
			if (StringUtil.equals(dbType, "DM")) {
				if (configuration.usersDm7 != null
						&& configuration.usersDm7.usersDm7.value.size() > 0
						&& configuration.usersDm7.usersDm7.value
								.containsKey(userName)) {
					return configuration.usersDm7.usersDm7.value.get(userName);
				}
			} else if (StringUtil.equals(dbType, "DM6")) {
				if (configuration.usersDm6 != null
						&& configuration.usersDm6.usersDm6.value.size() > 0
						&& configuration.usersDm6.usersDm6.value
								.containsKey(userName)) {
					return configuration.usersDm6.usersDm6.value.get(userName);
				}
			}
			return null;
		} catch (Throwable e) {
			throw new ShowableException("网络通信异常", e);
		}
	}

	@Override
	public User addUser(DemSession demSession, User user) {
		try {
			IService service = RMIUtil.getService(
					demSession.getIp(), demSession.getPort(), IService.class);
			Configuration configuration = service.configuration(demSession
					.getConnectId());
			// The new user gets a copy of the configuration's wall, so later edits to the user's
			// wall do not change the shared one in this configuration object.
			user.wall = configuration.wall.copy();
			// put replaces any existing user with the same name. An unknown dbType returns null
			// before anything is sent to a service.
			if (user.dbType.equals("DM") && configuration.usersDm7 != null) {
				configuration.usersDm7.usersDm7.value.put(user.name, user);
			} else if (user.dbType.equals("DM6")
					&& configuration.usersDm6 != null) {
				configuration.usersDm6.usersDm6.value.put(user.name, user);
			} else {
				return null;
			}
			// The whole Configuration object is pushed to each management service in msList. Each
			// one is connected under this session's id, configured, and disconnected unless it is
			// the session's own service. Failures are skipped per service. When msList is null,
			// only the session's own service receives the change.
			if (configuration.msList.value != null) {
				for (Object[] ms : configuration.msList.value) {
					IService tmpService = null;
					try {
						tmpService = RMIUtil.getService(
								(String) ms[0], (Integer) ms[1], IService.class);
						tmpService.connect(demSession.getConnectId());
						tmpService.configuration(demSession.getConnectId(),
								configuration);
						if (demSession.getIp().equals((String) ms[0])
								&& demSession.getPort() == (Integer) ms[1]) {

						} else {
							tmpService.disconnect(demSession.getConnectId());
						}
					} catch (Throwable e) {

					}
				}
			} else {
				service.configuration(demSession.getConnectId(), configuration);
			}
			return user;
		} catch (Throwable e) {
			throw new ShowableException("网络通信异常", e);
		}
	}

	@Override
	public User updateUser(DemSession demSession, User oldUser, User newUser) {
		try {
			IService service = RMIUtil.getService(
					demSession.getIp(), demSession.getPort(), IService.class);
			Configuration configuration = service.configuration(demSession
					.getConnectId());
			// The new user takes a copy of the old user's wall, not the configuration's wall as
			// addUser does.
			newUser.wall = oldUser.wall.copy();
			// The old entry is removed by name and the new user is put into the map chosen by its
			// own dbType. This allows both a rename and a move between DM and DM6. If the old user
			// is not found, the method returns null and nothing is pushed.
			if (oldUser.dbType.equals("DM")
					&& configuration.usersDm7 != null
					&& configuration.usersDm7.usersDm7.value.size() > 0
					&& configuration.usersDm7.usersDm7.value
							.containsKey(oldUser.name)) {
				configuration.usersDm7.usersDm7.value.remove(oldUser.name);
				if (newUser.dbType.equals("DM")) {
					configuration.usersDm7.usersDm7.value.put(newUser.name,
							newUser);
				} else if (newUser.dbType.equals("DM6")) {
					configuration.usersDm6.usersDm6.value.put(newUser.name,
							newUser);
				} else {
					// The removal above touched only the fetched copy. Returning here pushes
					// nothing, so no service sees it.
					return null;
				}
			} else if (oldUser.dbType.equals("DM6")
					&& configuration.usersDm6 != null
					&& configuration.usersDm6.usersDm6.value.size() > 0
					&& configuration.usersDm6.usersDm6.value
							.containsKey(oldUser.name)) {
				configuration.usersDm6.usersDm6.value.remove(oldUser.name);
				if (newUser.dbType.equals("DM")) {
					configuration.usersDm7.usersDm7.value.put(newUser.name,
							newUser);
				} else if (newUser.dbType.equals("DM6")) {
					configuration.usersDm6.usersDm6.value.put(newUser.name,
							newUser);
				} else {
					return null;
				}
			} else {
				return null;
			}
			// Same push to all listed services as in addUser.
			if (configuration.msList.value != null) {
				for (Object[] ms : configuration.msList.value) {
					IService tmpService = null;
					try {
						tmpService = RMIUtil.getService(
								(String) ms[0], (Integer) ms[1], IService.class);
						tmpService.connect(demSession.getConnectId());
						tmpService.configuration(demSession.getConnectId(),
								configuration);
						if (demSession.getIp().equals((String) ms[0])
								&& demSession.getPort() == (Integer) ms[1]) {

						} else {
							tmpService.disconnect(demSession.getConnectId());
						}
					} catch (Throwable e) {

					}
				}
			} else {
				service.configuration(demSession.getConnectId(), configuration);
			}
			return newUser;
		} catch (Throwable e) {
			throw new ShowableException("网络通信异常", e);
		}
	}

	@Override
	public void deleteUsers(DemSession demSession, User[] users) {
		try {
			// An empty or null array returns before any remote lookup.
			if (users == null || users.length == 0) {
				return;
			}
			IService service = RMIUtil.getService(
					demSession.getIp(), demSession.getPort(), IService.class);
			Configuration configuration = service.configuration(demSession
					.getConnectId());
			// Each user is removed by name from the map matching its dbType. Names that are not
			// present and unknown types are passed over.
			for (User user : users) {
				if (user.dbType.equals("DM") && configuration.usersDm7 != null
						&& configuration.usersDm7.usersDm7.value.size() > 0) {
					configuration.usersDm7.usersDm7.value.remove(user.name);
				} else if (user.dbType.equals("DM6")
						&& configuration.usersDm6 != null
						&& configuration.usersDm6.usersDm6.value.size() > 0) {
					configuration.usersDm6.usersDm6.value.remove(user.name);
				}
			}
			// Same push to all listed services as in addUser.
			if (configuration.msList.value != null) {
				for (Object[] ms : configuration.msList.value) {
					IService tmpService = null;
					try {
						tmpService = RMIUtil.getService(
								(String) ms[0], (Integer) ms[1], IService.class);
						tmpService.connect(demSession.getConnectId());
						tmpService.configuration(demSession.getConnectId(),
								configuration);
						if (demSession.getIp().equals((String) ms[0])
								&& demSession.getPort() == (Integer) ms[1]) {

						} else {
							tmpService.disconnect(demSession.getConnectId());
						}
					} catch (Throwable e) {

					}
				}
			} else {
				service.configuration(demSession.getConnectId(), configuration);
			}
		} catch (Throwable e) {
			throw new ShowableException("网络通信异常", e);
		}
	}

	@Override
	public void killSession(PsSite ps, long sessId) {
		try {
			IService service = RMIUtil.getService(ps.getDemSession()
					.getIp(), ps.getDemSession().getPort(), IService.class);
			// The proxy's Information is found by the PsSite name in the map returned through the
			// management service.
			Information information = service.information(
					ps.getDemSession().getConnectId()).get(ps.getName());
			if (information != null && information.sessions.size() > 0) {
				// The kill instruction is sent only if the session id is still present in the
				// proxy's current information. Otherwise the method does nothing.
				Session sessionValue = information.sessions.get(sessId);
				if (sessionValue != null) {
					Instruction killSession = new Instruction("KILL_SESSION");
					// The instruction carries the proxy name and the session id as text, and the
					// management service sends it on to that proxy.
					killSession.infos = new String[]{ps.getName(),
							String.valueOf(sessId)};
					service.instruction(ps.getDemSession().getConnectId(),
							killSession);
				}
			}
		} catch (Throwable e) {
			throw new ShowableException("网络通信异常", e);
		}
	}

	@Override
	public List<PsStat> getHfreqSqls(PsSite ps, int count) {
		try {
			IService service = RMIUtil.getService(ps.getDemSession()
					.getIp(), ps.getDemSession().getPort(), IService.class);
			Information information = service.information(
					ps.getDemSession().getConnectId()).get(ps.getName());
			List<PsStat> list = new ArrayList<PsStat>();
			if (information == null) {
				return list;
			}
			Map<String, SqlCache> sqls = information.sqls;
			// A count of zero or less, or no SQL caches, gives an empty list before any sorting.
			if (sqls == null || sqls.size() == 0 || count <= 0) {
				return list;
			}
			// The top-count selection runs separately for each database id, and the results are
			// appended in map order. With 3 databases and count 10 the list can hold up to 30
			// entries.
			for (String dbId : sqls.keySet()) {
				SqlCache sqlcache = sqls.get(dbId);
				if (sqlcache != null && sqlcache.map.size() != 0) {
					List<Sql> tempList = new ArrayList<Information.Sql>(count);
					int i = 0;
					// Orders by executeCount from highest to lowest, by the sign of the
					// difference.
					Comparator<Sql> comparator = new Comparator<Information.Sql>() {

						@Override
						public int compare(Sql o1, Sql o2) {
							long count1 = o1.executeCount.get();
							long count2 = o2.executeCount.get();
							return count1 - count2 > 0 ? -1 : (count1 - count2 == 0 ? 0
									: 1);
						}
					};
					// keep the top "count" entries sorted descending, inserting later ones by binary search
					for (Sql sql : sqlcache.map.values()) {
						// The first count entries are added unsorted and sorted once when i
						// reaches count. Each later entry replaces into that sorted list only if
						// it beats the current last one.
						i++;
						if (i > count) {
							if (sql.executeCount.get() <= tempList.get(
									count - 1).executeCount.get()) {
								continue;
							}
							// The binary search narrows [startIndex, endIndex] around the probe at
							// startIndex+num-1, then shifts the tail down one place, dropping the
							// old last entry. For example, with count 4, list 10,8,6,4 and new
							// value 7: probe 8 moves startIndex to 2, probe 6 stops the search,
							// and the result is 10,8,7,6.
							int startIndex = 0;
							int endIndex = tempList.size() - 1;
							int num = (endIndex - startIndex + 1) / 2;
							while (true) {
								if (startIndex >= endIndex) {
									break;
								}
								if (sql.executeCount.get() > tempList.get(
										startIndex + num - 1).executeCount.get()) {
									if (startIndex + num - 2 >= startIndex) {
										endIndex = startIndex + num - 2;
										num = (endIndex - startIndex + 1) / 2;
										continue;
									}
								} else if (sql.executeCount.get() < tempList
										.get(startIndex + num - 1).executeCount
										.get()) {
									if (startIndex + num <= endIndex) {
										startIndex = startIndex + num;
										num = (endIndex - startIndex + 1) / 2;
										continue;
									}
								}
								if (sql.executeCount.get() < tempList.get(
										startIndex).executeCount.get()) {
									startIndex++;
								}
								for (int j = count - 1; j > startIndex + num - 1; j--) {
									tempList.set(j, tempList.get(j - 1));
								}
								tempList.set(startIndex + num - 1, sql);
								break;
							}
							// This handles a range that shrank to a single slot, for example count
							// 1: the one entry is compared and the new value is placed at or after
							// it.
							if (startIndex == endIndex) {
								if (sql.executeCount.get() < tempList.get(
										startIndex).executeCount.get()) {
									startIndex++;
								}
								for (int j = count - 1; j > startIndex; j--) {
									tempList.set(j, tempList.get(j - 1));
								}
								tempList.set(startIndex, sql);
							}
						} else {
							tempList.add(sql);
						}
						if (i == count) {
							Collections.sort(tempList, comparator);
						}
					}
					// When the cache held fewer than count entries, the in-loop sort never ran, so
					// the partial list is sorted here.
					if (i < count) {
						Collections.sort(tempList, comparator);
					}
					for (Sql sql : tempList) {
						PsStat stat = new PsStat();
						stat.setDbID(sql.dbID);
						stat.setSql(sql.sql);
						stat.setExecuteCount(sql.executeCount.get());
						// The last execution timestamp is formatted as "yyyy-MM-dd HH:mm:ss" text
						// for the client.
						stat.setLastExecuteTS(DateUtil.getDate(
								sql.lastExecuteTS.get(), "yyyy-MM-dd HH:mm:ss"));
						list.add(stat);
					}
				}
			}
			return list;
		} catch (Throwable e) {
			throw new ShowableException("网络通信异常", e);
		}
	}

	@Override
	public List<PsStat> getSlowSqls(PsSite ps, int count) {
		try {
			IService service = RMIUtil.getService(ps.getDemSession()
					.getIp(), ps.getDemSession().getPort(), IService.class);
			Information information = service.information(
					ps.getDemSession().getConnectId()).get(ps.getName());
			// The configuration is needed for stat.slowSqlThreshold, which decides which
			// statements count as slow.
			Configuration configuration = service.configuration(ps
					.getDemSession().getConnectId());
			List<PsStat> list = new ArrayList<PsStat>();
			if (information == null) {
				return list;
			}
			Map<String, SqlCache> sqls = information.sqls;
			if (sqls == null || sqls.size() == 0 || count <= 0) {
				return list;
			}
			for (String dbId : sqls.keySet()) {
				SqlCache sqlcache = sqls.get(dbId);
				if (sqlcache != null && sqlcache.map.size() != 0) {
					List<Sql> tempList = new ArrayList<Information.Sql>(count);
					int i = 0;
					// Orders by executeSpanMax from longest to shortest.
					Comparator<Sql> comparator = new Comparator<Information.Sql>() {

						@Override
						public int compare(Sql o1, Sql o2) {
							long count1 = o1.executeSpanMax.get();
							long count2 = o2.executeSpanMax.get();
							return count1 - count2 > 0 ? -1 : (count1 - count2 == 0 ? 0
									: 1);
						}
					};
					// keep the top "count" slow entries sorted descending, inserting later ones by binary search
					for (Sql sql : sqlcache.map.values()) {
						// Only statements whose longest run exceeds the threshold are considered,
						// and only those advance i. With a threshold of 1000, a span of 1000 is
						// skipped and 1001 is kept.
						if (sql.executeSpanMax.get() <= configuration.stat.slowSqlThreshold.value) {
							continue;
						}
						i++;
						if (i > count) {
							if (sql.executeSpanMax.get() <= tempList
									.get(count - 1).executeSpanMax.get()) {
								continue;
							}
							// The same binary-search insertion as in getHfreqSqls, keyed on
							// executeSpanMax.
							int startIndex = 0;
							int endIndex = tempList.size() - 1;
							int num = (endIndex - startIndex + 1) / 2;
							while (true) {
								if (startIndex >= endIndex) {
									break;
								}
								if (sql.executeSpanMax.get() > tempList.get(
										startIndex + num - 1).executeSpanMax.get()) {
									if (startIndex + num - 2 >= startIndex) {
										endIndex = startIndex + num - 2;
										num = (endIndex - startIndex + 1) / 2;
										continue;
									}
								} else if (sql.executeSpanMax.get() < tempList
										.get(startIndex + num - 1).executeSpanMax
										.get()) {
									if (startIndex + num <= endIndex) {
										startIndex = startIndex + num;
										num = (endIndex - startIndex + 1) / 2;
										continue;
									}
								}
								if (sql.executeSpanMax.get() < tempList.get(
										startIndex).executeSpanMax.get()) {
									startIndex++;
								}
								for (int j = count - 1; j > startIndex + num - 1; j--) {
									tempList.set(j, tempList.get(j - 1));
								}
								tempList.set(startIndex + num - 1, sql);
								break;
							}
							if (startIndex == endIndex) {
								if (sql.executeSpanMax.get() < tempList.get(
										startIndex).executeSpanMax.get()) {
									startIndex++;
								}
								for (int j = count - 1; j > startIndex; j--) {
									tempList.set(j, tempList.get(j - 1));
								}
								tempList.set(startIndex, sql);
							}
						} else {
							tempList.add(sql);
						}
						if (i == count) {
							Collections.sort(tempList, comparator);
						}
					}
					// This also covers the case where fewer than count statements passed the
					// threshold.
					if (i < count) {
						Collections.sort(tempList, comparator);
					}
					for (Sql sql : tempList) {
						PsStat stat = new PsStat();
						stat.setDbID(sql.dbID);
						stat.setSql(sql.sql);
						stat.setExecuteSpanMax(sql.executeSpanMax.get());
						// The time of the longest run is formatted like the other timestamps.
						stat.setExecuteSpanMaxOccurTime(DateUtil.getDate(
								sql.executeSpanMaxOccurTime.get(),
								"yyyy-MM-dd HH:mm:ss"));
						list.add(stat);
					}
				}
			}
			return list;
		} catch (Throwable e) {
			throw new ShowableException("网络通信异常", e);
		}
	}

	@Override
	public List<PsSession> getPsSessions(PsSite ps) {
		try {
			IService service = RMIUtil.getService(ps.getDemSession()
					.getIp(), ps.getDemSession().getPort(), IService.class);
			Information information = service.information(
					ps.getDemSession().getConnectId()).get(ps.getName());
			List<PsSession> sessionList = new ArrayList<PsSession>();
			// A missing proxy or an empty session map gives an empty list. Each entry carries
			// identity and transaction counts, but not the traffic counters that getPsSession
			// adds.
			if (information != null) {
				Map<Long, Session> sessions = information.sessions;
				if (sessions != null && sessions.size() > 0) {
					for (Session session : sessions.values()) {
						PsSession psSession = new PsSession();
						psSession.setId(session.id);
						psSession.setUserIP(session.userIp);
						psSession.setUserName(session.userName);
						psSession.setLoginTime(DateUtil.getDate(
								session.loginTime, "yyyy-MM-dd HH:mm:ss"));
						psSession.setDbIP(session.dbIp);
						psSession.setDbPort(session.dbPort);
						psSession.setDbUser(session.dbUser);
						psSession.setTrxCount(session.trxCount.get());
						psSession.setCommitCount(session.commitCount.get());
						psSession.setRollbackCount(session.rollbackCount.get());
						sessionList.add(psSession);
					}
				}
			}
			return sessionList;
		} catch (Throwable e) {
			throw new ShowableException("网络通信异常", e);
		}
	}

	@Override
	public PsSession getPsSession(PsSite ps, long sessId) {
		try {
			IService service = RMIUtil.getService(ps.getDemSession()
					.getIp(), ps.getDemSession().getPort(), IService.class);
			Information information = service.information(
					ps.getDemSession().getConnectId()).get(ps.getName());
			// null is returned at each missing level: no information for the proxy, no sessions,
			// or no session with this id.
			if (information == null) {
				return null;
			}
			Map<Long, Session> sessions = information.sessions;
			if (sessions == null || sessions.size() <= 0) {
				return null;
			}
			Session session = sessions.get(sessId);
			if (session == null) {
				return null;
			}
			PsSession psSession = new PsSession();
			psSession.setId(session.id);
			psSession.setUserIP(session.userIp);
			psSession.setUserName(session.userName);
			psSession.setLoginTime(DateUtil.getDate(session.loginTime,
					"yyyy-MM-dd HH:mm:ss"));
			psSession.setDbIP(session.dbIp);
			psSession.setDbPort(session.dbPort);
			psSession.setDbUser(session.dbUser);
			psSession.setTrxCount(session.trxCount.get());
			psSession.setCommitCount(session.commitCount.get());
			psSession.setRollbackCount(session.rollbackCount.get());
			// Unlike the list view, the single-session view adds send and receive counts, bytes,
			// lock time, timeouts and the last SQL.
			psSession.setSendCount(session.sendCount.get());
			psSession.setSendBytes(session.sendBytes.get());
			psSession.setReceiveCount(session.receiveCount.get());
			psSession.setReceiveBytes(session.receiveBytes.get());
			psSession.setLockedTs(session.lockedTs.get());
			psSession.setTimeoutCount(session.timeoutCount.get());
			psSession.setLastSql(session.lastSql);
			return psSession;
		} catch (Throwable e) {
			throw new ShowableException("网络通信异常", e);
		}
	}

	@Override
	public String getEncryptEngineName(DemSession demSession, String dbType) {
		try {
			IService service = RMIUtil.getService(
					demSession.getIp(), demSession.getPort(), IService.class);
			// "DM" reads the usersDm7 security value and "DM6" reads the usersDm6 one. Any other
			// type gives an empty string without fetching the configuration.
			if (StringUtil.equals(dbType, "DM")) {
				return service.configuration(demSession.getConnectId()).usersDm7.security.value;
			} else if (StringUtil.equals(dbType, "DM6")) {
				return service.configuration(demSession.getConnectId()).usersDm6.security.value;
			}
			return "";
		} catch (Throwable e) {
			throw new ShowableException("网络通信异常", e);
		}
	}

	@Override
	public String updateEncryptEngineName(DemSession demSession, String name,
			String dbType) {
		try {
			IService service = RMIUtil.getService(
					demSession.getIp(), demSession.getPort(), IService.class);
			Configuration configuration = service.configuration(demSession
					.getConnectId());
			// With an unrecognized dbType, nothing is changed, but the fetched configuration is
			// still pushed below and name is returned.
			if (StringUtil.equals(dbType, "DM")) {
				configuration.usersDm7.security.value = name;
			} else if (StringUtil.equals(dbType, "DM6")) {
				configuration.usersDm6.security.value = name;
			}
			// Same push to all listed services as in addUser.
			if (configuration.msList.value != null) {
				for (Object[] ms : configuration.msList.value) {
					IService tmpService = null;
					try {
						tmpService = RMIUtil.getService(
								(String) ms[0], (Integer) ms[1], IService.class);
						tmpService.connect(demSession.getConnectId());
						tmpService.configuration(demSession.getConnectId(),
								configuration);
						if (demSession.getIp().equals((String) ms[0])
								&& demSession.getPort() == (Integer) ms[1]) {

						} else {
							tmpService.disconnect(demSession.getConnectId());
						}
					} catch (Throwable e) {

					}
				}
			} else {
				service.configuration(demSession.getConnectId(), configuration);
			}
			return name;
		} catch (Throwable e) {
			throw new ShowableException("网络通信异常", e);
		}
	}

}
