package growing.interflow.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * 封装通用适配器对象，包含数据的新增删除等操作
 *
 * @param <T> 扩展的数据类型
 * @param <X> 继承自{@link android.support.v7.widget.RecyclerView.ViewHolder}的类
 */
public abstract class BaseAdapter<T, X extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<X> {

  /** program context */
  private       Context          mContext;
  /** 数据集合 */
  public ArrayList<T>     mDataModels;

  /**
   * Returns the context passed to the constructor.
   */
  public Context getContext() {
    return mContext;
  }

  /**
   * Starts with an empty list, so getItemCount is 0 until data is added.
   */
  public BaseAdapter(Context context) {
    mContext = context;
    mDataModels = new ArrayList<>();
  }

  /**
   * 添加数据到集合尾部
   *
   * @param models 数据模型对象
   */
  public void addDataModels(ArrayList<T> models) {
    // Every mutator ends with notifyDataSetChanged, which rebinds all visible rows. A null list
    // throws from addAll before any notify.
    mDataModels.addAll(models);
    notifyDataSetChanged();
  }

  /**
   * 添加数据到集合尾部
   *
   * @param t 数据模型对象
   */
  public void addDataModel(T t) {
    mDataModels.add(t);
    notifyDataSetChanged();
  }

  /**
   * 初始化数据到集合,删除之前的投递
   *
   * @param models 数据模型对象
   */
  public void initDataModels(ArrayList<T> models) {
    mDataModels.clear();
    mDataModels.addAll(models);
    notifyDataSetChanged();
  }

  /**
   * 按照对象删除
   *
   * @param t 数据模型对象
   */
  public void deleteDataModel(T t) {
    // Removes only the first element equal to t. If none matches, the list is unchanged but the
    // rows still refresh.
    mDataModels.remove(t);
    notifyDataSetChanged();
  }

  /**
   * 按照位置删除
   *
   * @param position 数据所在位置
   */
  public void deleteDataModel(int position) {
    // A position outside 0..size-1 throws before anything is notified.
    mDataModels.remove(position);
    notifyDataSetChanged();
  }

  /**
   * 清空数据
   */
  public void clearDataModels() {
    mDataModels.clear();
    notifyDataSetChanged();
  }

  /**
   * 加载ViewHolder item
   */
  @NonNull
  @Override
  public X onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
    return onChildCreateViewHolder(viewGroup, viewType);
  }

  /**
   * 子类实现ViewHolder加载的item
   */
  protected abstract X onChildCreateViewHolder(ViewGroup viewGroup, int viewType);

  @Override
  public void onBindViewHolder(@NonNull X holder, int position) {
    // Passes the whole list, so subclasses pick their item with models.get(position).
    onChildBindViewHolder(holder, position, mDataModels);
  }

  /**
   * 子类实现绑定的数据
   *
   * @param holder 子类实现的ViewHolder泛型
   * @param position view所在{@link RecyclerView}的位置
   * @param models 初始化的数据集合
   */
  protected abstract void onChildBindViewHolder(X holder, int position, ArrayList<T> models);

  @Override
  public int getItemCount() {
    return mDataModels.size();
  }

  /**
   * Returns the live list, not a copy. Changes made through it need a notifyDataSetChanged call
   * from the caller.
   */
  public ArrayList<T> getDataModels() {
    return mDataModels;
  }
}
