/*
 * Stores products and their child rows (category, description fragments, tags, SKUs, SKU mappings
 * and images) through ORMLite DAOs taken from DaoFactory. A product is addressed by its string
 * product_id column or by its integer _id, called pid here. save picks create or update from the
 * pid and from whether the string id is already stored. create writes the children after the
 * product row, while update deletes each supplied child list by pid and writes it again. Most
 * methods catch SQL failures and return false, null or 0 instead of throwing.
 */
package com.torbeno.android.hotshop.biz;

import android.content.Context;
import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;
import com.torbeno.android.hotshop.commons.aenum.ProductStatus;
import com.torbeno.android.hotshop.db.DaoFactory;
import com.torbeno.android.hotshop.db.dao.ProductCategoryDao;
import com.torbeno.android.hotshop.db.dao.ProductDao;
import com.torbeno.android.hotshop.db.dao.ProductImageDao;
import com.torbeno.android.hotshop.db.dao.ProductSkuDao;
import com.torbeno.android.hotshop.db.dao.ProductSkuMappingDao;
import com.torbeno.android.hotshop.db.dao.ProductTagDao;
import com.torbeno.android.hotshop.domain.vo.OuerFragment;
import com.torbeno.android.hotshop.domain.vo.ProductImageVO;
import com.torbeno.android.hotshop.domain.vo.ProductSkuMappingVO;
import com.torbeno.android.hotshop.domain.vo.ProductSkuVO;
import com.torbeno.android.hotshop.domain.vo.ProductVO;
import com.torbeno.android.hotshop.domain.vo.TagVO;
import com.torbeno.android.hotshop.utils.StringUtils;

import java.sql.SQLException;
import java.util.Collections;
import java.util.List;

/**
 * Handles ProductVO rows; the other DAOs cover tables that hang off a product by its pid.
 */
public class ProductBiz extends BaseBiz<ProductVO> {
	
	/**
	 * One DAO per table, fetched once in the constructor and shared by every method of this
	 * instance.
	 */
	private final ProductDao mProductDao ;
	private final ProductSkuDao mProductSkuDao ;
	private final ProductImageDao mProductImageDao;
	private final ProductTagDao mProductTagDao ;
	private final ProductCategoryDao mProductCategoryDao ;
	private final ProductSkuMappingDao mProductMappingDao ;
	private final OuerFragmentBiz mOuerFragmentBiz ;
	
	public ProductBiz(Context ctx) {
		
		this.mProductDao = DaoFactory.getInstance(ctx).getProductDao() ;	
		this.mProductSkuDao = DaoFactory.getInstance(ctx).getProductSkuDao() ;
		this.mProductImageDao = DaoFactory.getInstance(ctx).getProductImageDao() ;
		this.mProductTagDao = DaoFactory.getInstance(ctx).getProductTagDao() ;
		this.mProductCategoryDao = DaoFactory.getInstance(ctx).getProductCategoryDao() ;
		this.mProductMappingDao = DaoFactory.getInstance(ctx).getProductSkuMappingDao();
		// Description fragments go through their own biz class rather than a DAO, so create,
		// update, delete and clear all route fragments through it.
		this.mOuerFragmentBiz = new OuerFragmentBiz(ctx);
	}
	
	/**
	 * Looks up by the string product_id and returns the first match. It returns null for a blank
	 * id, for no match or on a query error. isExists runs the same query first, so a found product
	 * costs two queries.
	 */
	public ProductVO findById(String id) {
		if(isExists(id)) {
			try {
				List<ProductVO> list = this.mProductDao.queryForEq("product_id",id) ;
				if(null != list && list.size() > 0) {
					return list.get(0) ;
				}
			} catch (Exception e) {
				Log.e(TAG, "------> findById[String] exception", e);
			}
		}
		return null ;
	}
	
	/**
	 * Loads every draft of the user and scans them in memory for the given pid. It returns the
	 * first match, or null when none matches or the query fails.
	 */
	public ProductVO findDraftById(int pid,String userId) {
		QueryBuilder<ProductVO, Integer> builder = this.mProductDao.queryBuilder() ;
		try {
			Where<ProductVO, Integer> where = builder.where() ;
			where.eq("_status", ProductStatus.DRAFT.toString());
			where.and().eq("user_id", userId) ;
			List<ProductVO> pvoList = builder.query() ;
			if(pvoList != null && pvoList.size() > 0) {
				for(ProductVO pvo : pvoList) {
					if(pvo != null && pvo.getPid() == pid) {
						return pvo ;
					}
				}
			}
		} catch(Exception e) {
			Log.e(TAG, "------> findById[int] exception", e);
		}
		return null ;
		
	}
	
	/**
	 * Looks up by the local integer _id and returns the first row, or null when there is none or
	 * the query fails.
	 */
	public ProductVO findById(int pid) {
		try {
			List<ProductVO> list = this.mProductDao.queryForEq("_id",pid) ;
			if(null != list && list.size() > 0) {
				return list.get(0) ;
			}
		} catch (Exception e) {
			Log.e(TAG, "------> findById[int] exception", e);
		}
		return null ;
	}
	
	
	/**
	 * Saves each element in turn and returns only the last element's result. Earlier failures are
	 * logged but not reflected, and a null or empty list gives false.
	 */
	public boolean save(List<ProductVO> list) {
		boolean isS = false ;
		if(null != list && list.size() > 0) {
			for(ProductVO vo : list) {
				isS = this.save(vo) ;
				if(!isS) {
					Log.d(TAG, "------> save list failure[ some of args save failure ] "+vo.getId());
				}
			}
		}
		return isS ;
	}
	
	/**
	 * Decides between update and create. With pid > 0 both branches update by pid, and the
	 * existing-id branch only copies the stored string id back. With pid <= 0 and a stored id, the
	 * stored pid is copied in first. For example, incoming pid 0 with an id stored under pid 7
	 * becomes pid 7 and updates that row instead of inserting a duplicate. Otherwise the product
	 * is created.
	 */
	public boolean save(ProductVO product) {
		boolean isS = false ;
		if(this.checkArgs(product)) {
			if(product.getPid() > 0) {
				if(this.isExists(product.getId())) { 
					ProductVO tp = this.findById(product.getId()) ;
					if(null != tp && StringUtils.isNotBlank(tp.getId()) ) {
						product.setId(tp.getId()) ;
					}
					Log.d(TAG, "------> [update product ]");
					isS = this.update(product);
				} else {
					isS = this.update(product);
				}
				
			} else {
				if(StringUtils.isNotBlank(product.getId()) && this.isExists(product.getId())) {
					ProductVO tp = this.findById(product.getId()) ;
					if(null != tp && StringUtils.isNotBlank(tp.getId()) ) {
						product.setPid(tp.getPid()) ;
					}
					Log.d(TAG, "------> [update product ]");
					return this.update(product);
				}
				
				Log.d(TAG, "------> [save product ]");
				isS = this.create(product);
			}
		}
		return isS ;
	}
	
	/**
	 * Resets every row with task_status 100 to 300 in one UPDATE and returns the number of rows
	 * changed, or 0 on error.
	 */
	public int changeProcessing2Unprocss(){
		int effect = 0;
		UpdateBuilder<ProductVO, Integer> builder =  this.mProductDao.updateBuilder();
		try {
			builder.updateColumnValue("task_status", 300);
			builder.where().eq("task_status", 100);
			effect = builder.update();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return effect;
	}

	/**
	 * Returns true only when the product row was inserted. Children are written only after that,
	 * so a failed insert leaves no orphan children. If a child write throws, rows written before
	 * it stay and the result is false.
	 */
	private boolean create(ProductVO product) {
		boolean isS = false ;
		try {
			if(this.checkArgs(product)) {
				// The category is upserted before the product row and again after the children.
				if(null != product.getCategory()) {
					this.mProductCategoryDao.createOrUpdate(product.getCategory()) ;
				}
				// ORMLite's create fills in a generated id on the object, so the children linked
				// to it below refer to the new row.
				int r = this.mProductDao.create(product) ;
				if(r > 0) {
					if(product.getFragments() != null) {
						// setProduct runs before each child write so the child row refers to this
						// product.
						for(OuerFragment vo : product.getFragments()) {
							vo.setProduct(product);
							this.mOuerFragmentBiz.createOrUpdate(vo);
						}
					}
					 
					if(null != product.getTags()) {
						for(TagVO vo : product.getTags()) {
							vo.setProduct(product);
							this.mProductTagDao.createOrUpdate(vo) ;
						}
					}
					
					if(null != product.getSkus()) {
						for(ProductSkuVO vo : product.getSkus()) {
							vo.setProduct(product);
							this.mProductSkuDao.createOrUpdate( vo) ;
						}
					}
					
					if(null != product.getSkuMappings()) {
						for(ProductSkuMappingVO vo : product.getSkuMappings()) {
							vo.setProduct(product);
							// The mapping values are composed just before each mapping is
							// persisted, here and in update.
							vo.compositeMappingValues();
							this.mProductMappingDao.createOrUpdate(vo) ;
						}
					}
					
					if(null != product.getImgs()) {
						for(ProductImageVO vo : product.getImgs()) {
							vo.setProduct(product);
							this.mProductImageDao.createOrUpdate( vo) ;
						}
					}
					if(null != product.getCategory()) {
						this.mProductCategoryDao.createOrUpdate(product.getCategory()) ;
					}
					isS = true ;
				}
			}
		}catch (SQLException e) {
			Log.e(TAG, "update exception ", e);
		}
		
		return isS ;
	}
	
	/**
	 * Replaces children list by list. A null list leaves the stored rows for that pid untouched. A
	 * non-null list, even an empty one, first deletes all rows for the pid and then writes the
	 * given entries. Nothing is written unless the product row update changed at least one row.
	 */
	private boolean update(ProductVO product) {
		boolean isS = false ;
		try {
			if(this.checkArgs(product)) {
				if(null != product.getCategory()) {
					this.mProductCategoryDao.createOrUpdate(product.getCategory()) ;
				}
				int r = this.mProductDao.update(product) ;
				if(r > 0) {
					List<ProductSkuMappingVO> smList = product.getSkuMappings() ;
					if(smList != null) {
						// The old mappings are deleted before filtering, so entries skipped below
						// are dropped rather than kept.
						this.mProductMappingDao.deleteByProductId(product.getPid());
						for(ProductSkuMappingVO vo : smList) {
							// A mapping is kept only with a non-blank spec name, a non-blank spec
							// key and at least one mapping value.
							if(StringUtils.isBlank(vo.getSpecName())) {
								continue ;
							}
							if(StringUtils.isBlank(vo.getSpecKey())) {
								continue ;
							}
							if(vo.getMappingValues() == null
									|| vo.getMappingValues().size() == 0) {
								continue ;
							}
							if(vo.getSpecName() == null) {
								vo.setSpecName("");
							}
							vo.setProduct(product);
							vo.compositeMappingValues();
							this.mProductMappingDao.createOrUpdate(vo);
						}
					}
					
					if(product.getFragments() != null) {
						this.mOuerFragmentBiz.deleteByProductId(product.getPid());
						for(OuerFragment vo : product.getFragments()) {
							vo.setProduct(product);
							this.mOuerFragmentBiz.createOrUpdate(vo);
						}
					}
					
					if(null != product.getTags()) {
						this.mProductTagDao.deleteByProductId(product.getPid());
						for(TagVO vo : product.getTags()) {
							vo.setProduct(product);
							this.mProductTagDao.createOrUpdate( vo) ;
						}
					}
					
					if(product.getSkus() != null) {
						this.mProductSkuDao.deleteByProductId(product.getPid());
						for(ProductSkuVO vo : product.getSkus()) {
							// Any non-blank spec2 is cleared before the SKU is written.
							if(StringUtils.isNotBlank(vo.getSpec2())) {
								vo.setSpec2(null);
							}
							vo.setProduct(product);
							this.mProductSkuDao.createOrUpdate(vo) ;
						}
					}
					
					if(product.getImgs() != null) {
						this.mProductImageDao.deleteByProductId(product.getPid());
						for(ProductImageVO vo : product.getImgs()) {
							vo.setProduct(product);
							this.mProductImageDao.createOrUpdate( vo) ;
						}
					}
					
					isS = true ;
				}
			}
		}catch (SQLException e) {
			Log.e(TAG, "save exception ", e);
		}
		
		return isS ;
	}
	
	/**
	 * A blank id returns false without querying. Query errors are logged and also give false.
	 */
	public boolean isExists(String id) {
		boolean isExists = false ;
		
		if(StringUtils.isNotBlank(id)) {
			try {
				List<ProductVO> list = this.mProductDao.queryForEq("product_id",id) ;
				if(null != list && list.size() > 0) {
					isExists = true ;
				}
			} catch (Exception e) {
				Log.d(TAG, "------> isExists exception", e);
			}
		}
		return isExists ;
	}
	
	/**
	 * Returns true only when a row with this product_id exists, its updatedAt is non-null and
	 * updateDt is strictly greater. For example, stored 1000 and given 1500 gives true, while 1000
	 * and 1000 gives false, as does a missing row.
	 */
	public boolean isSameRecord(String id , long updateDt) {
		boolean isExists = false ;
		
		if(StringUtils.isNotBlank(id)) {
			try {
				List<ProductVO> list = this.mProductDao.queryForEq("product_id",id) ;
				if(null != list && list.size() > 0) {
					ProductVO pv = list.get(0) ;
					if(pv.getUpdatedAt() != null) {
						if(updateDt > pv.getUpdatedAt()) {
							isExists = true ;
						}
					}
					
				}
			} catch (Exception e) {
				Log.d(TAG, "------> isExists exception", e);
			}
		}
		return isExists ;
	}
	
	/**
	 * Same comparison as the string version, keyed on _id. A pid of 0 or less returns false
	 * without querying.
	 */
	public boolean isSameRecord(int id, long updateDt) {
		boolean isExists = false ;
		if(id > 0) {
			try {
				List<ProductVO> list = this.mProductDao.queryForEq("_id",id) ;
				if(null != list && list.size() > 0) {
					ProductVO pv = list.get(0) ;
					if(pv.getUpdatedAt() != null) {
						if(updateDt > pv.getUpdatedAt()) {
							isExists = true ;
						}
					}
				}
			} catch (Exception e) {
				Log.d(TAG, "------> isExists exception", e);
			}
		}
		return isExists ;
	}
	
	/**
	 * A pid of 0 or less returns false without querying.
	 */
	public boolean isExists(int pid) {
		boolean isExists = false ;
		if(pid > 0) {
			try {
				List<ProductVO> list = this.mProductDao.queryForEq("_id",pid) ;
				if(null != list && list.size() > 0) {
					isExists = true ;
				}
			} catch (Exception e) {
				Log.d(TAG, "------> isExists exception", e);
			}
		}
		return isExists ;
	}
	
	/**
	 * Deletes only the product row matching product_id with raw SQL, passing the id as a bound
	 * argument. Child rows are not removed here.
	 */
	public boolean deleteById(String id) {
		boolean isS = false ;
		String sql = "delete from %s where %s=?" ;
		sql = String.format(sql, "tbl_product","product_id") ;
		try {
			// executeRaw returns the number of rows deleted, so true means at least one matched.
			int r = this.mProductDao.executeRaw(sql, id) ;
			if(r > 0) {
				isS = true ;
			}
		}catch (SQLException e) {
			Log.e(TAG, "------> deleteById[String] exception",e);
		}
		return isS ;
	}
	
	/**
	 * Deletes by primary key and leaves child rows in place.
	 */
	public boolean deleteById(int pid) {
		boolean isS = false ;
		try {
			int r = this.mProductDao.deleteById(pid) ;
			if(r > 0) {
				isS = true ;
			}
		} catch(SQLException e) {
			Log.e(TAG, "------> deleteById[int] exception",e);
		}
		return isS ;
	}
	
	/**
	 * Deletes by the object's id field and returns true when a row was removed.
	 */
	public boolean delete(ProductVO product) {
		boolean isS = false ;
		try {
			int r = this.mProductDao.delete(product) ;
			if(r > 0) {
				isS = true ;
			}
		} catch (SQLException e) {
			Log.e(TAG, "------> delete[Object] exception",e);
		}
		return isS ;
	}
 
	
	/**
	 * Returns the user's products in the given _status whose task_status is 300, 400 or 100. It
	 * returns null on a query error.
	 */
	public List<ProductVO> query4RunningOrFailure(String userId, String productStatus) {
		QueryBuilder<ProductVO, Integer> qb = this.mProductDao.queryBuilder() ;
		
		try {
			Where<ProductVO, Integer> where = qb.where() ;
			where.eq("user_id", userId);
			where.and();
			where.eq("_status", productStatus);
			where.and().in("task_status", 300, 400, 100) ; 
			List<ProductVO> list = qb.query() ;
			if(null != list) {return list ;}
		} catch (Exception e) {
			Log.e(TAG, "------> query4Page Exception", e);
		}
		return null ;
	}
	
	/**
	 * Returns the user's drafts ordered by ProductVoComparetor. The result is null if the query
	 * throws.
	 */
	public List<ProductVO> query4Draft(String userId) {
		QueryBuilder<ProductVO, Integer> qb = this.mProductDao.queryBuilder() ;
		List<ProductVO> list =null;
		try {
			Where<ProductVO, Integer> where = qb.where() ;
			where.eq("_status", ProductStatus.DRAFT.toString());
			where.and().eq("user_id", userId) ;
			list = qb.query() ;
			Collections.sort(list, new ProductVO.ProductVoComparetor());
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return list ;
	}
	
	/**
	 * Counts the user's ONSALE products whose task_status is 300, 100 or 400. It returns 0 on
	 * error.
	 */
	public long count4preExecuteOline(String userId) {
		QueryBuilder<ProductVO, Integer> qb = this.mProductDao.queryBuilder() ;
		long countOf = 0;
		try {
			Where<ProductVO, Integer> where = qb.where() ;
			where.eq("_status", ProductStatus.ONSALE.toString());
			where.and().eq("user_id", userId) ;
			where.and().in("task_status", 300, 100, 400) ;
			// setCountOf turns the prepared statement into a COUNT query, which is what countOf
			// expects.
			qb.setCountOf(true);
			countOf = this.mProductDao.countOf(qb.prepare());
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return countOf ;
	}
	
	/**
	 * Counts the user's drafts, giving 0 on error.
	 */
	public long count4Draft(String userId) {
		QueryBuilder<ProductVO, Integer> qb = this.mProductDao.queryBuilder() ;
		long countOf = 0;
		try {
			Where<ProductVO, Integer> where = qb.where() ;
			where.eq("_status", ProductStatus.DRAFT.toString());
			where.and().eq("user_id", userId) ;
			qb.setCountOf(true);
			countOf = this.mProductDao.countOf(qb.prepare());
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return countOf ;
	}
	
	/**
	 * Returns the user's products with the given task_status, sorted by ProductVoComparetor. It
	 * returns null if the query throws.
	 */
	public List<ProductVO> query4Status(int status,String userId) {
		QueryBuilder<ProductVO, Integer> qb = this.mProductDao.queryBuilder() ;
		List<ProductVO> list  = null;
		try {
			Where<ProductVO, Integer> where = qb.where() ;
			where.eq("task_status", status);
			where.and().eq("user_id", userId) ;
			list = qb.query() ;
			Collections.sort(list, new ProductVO.ProductVoComparetor());
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return list ;
	}
	
	/**
	 * Empties all seven product-related tables, including fragments through OuerFragmentBiz. This
	 * method adds no exception handling of its own.
	 */
	public void clearTable() {
		this.mProductDao.emtpyTable();
		this.mProductSkuDao.emtpyTable();
		this.mProductImageDao.emtpyTable();
		this.mProductTagDao.emtpyTable();
		this.mProductCategoryDao.emtpyTable();
		this.mProductMappingDao.emtpyTable();
		this.mOuerFragmentBiz.emtpyTable();
	}

	/**
	 * Reads the stored child rows of the product (its pid) into it: pictures, SKUs, SKU mappings and
	 * description sections. Returns the product; null stays null.
	 */
	public ProductVO loadChildren(ProductVO product) {
		if(product != null) {
			try {
				// If one query throws, the lists set before it stay on the product and the rest
				// keep their previous values. Tags and category are not reloaded here.
				int pid = product.getPid();
				product.setImgs(this.mProductImageDao.queryByProductId(pid));
				product.setSkus(this.mProductSkuDao.queryByProductId(pid));
				product.setSkuMappings(this.mProductMappingDao.queryByProductId(pid));
				product.setFragments(this.mOuerFragmentBiz.queryByProductId(pid));
			} catch (SQLException e) {
				Log.e(TAG, "------> loadChildren exception", e);
			}
		}
		return product;
	}

	/**
	 * Upserts one image row. It returns true when createOrUpdate reports at least one changed line
	 * and false when checkArgs rejects the argument or the write throws.
	 */
	public boolean save(ProductImageVO imageVO) {
		boolean saveSuccess = false;
		if(this.checkArgs(imageVO)) {
			try {
				Dao.CreateOrUpdateStatus status = this.mProductImageDao.createOrUpdate(imageVO);
				Log.d(TAG, "------> isCreate="+status.isCreated());
				Log.d(TAG, "------> isUpdate="+status.isUpdated());
				
				if(status.getNumLinesChanged() > 0) {
					saveSuccess = true;
				} 
			} catch (SQLException e) {
				e.printStackTrace();
			}
		} 
		return saveSuccess ;
	}
	
}
